package app.ui.main;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.exifinterface.media.ExifInterface;

import app.util.log.Logger;
import app.util.ui.Size2;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The app's catch-all static helper. Its event methods stand in for the analytics service, which
 * is not part of this build: they write the event and its parameters to the log.
 */
public class Analytics {
    private static final String TAG = "Analytics";

    public static void logEvent(Context context, String event, Bundle params) {
        Logger.logInfo(TAG, event + (params == null ? "" : " " + params));
    }

    public static boolean fileExists(String path) {
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }

    /**
     * A downloaded image is usable when it is a non-empty file whose header decodes as an image.
     */
    public static boolean isValidFile(String path) {
        if (!fileExists(path) || new File(path).length() <= 0) {
            return false;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        decode(path, options);
        return options.outWidth > 0 && options.outHeight > 0;
    }

    /**
     * Copies the stream into the file (parent folders created) and closes both.
     */
    public static void copyToFile(InputStream in, File file) throws IOException {
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        OutputStream out = new FileOutputStream(file);
        try {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            out.flush();
        } finally {
            try {
                in.close();
            } catch (IOException ignored) {
            }
            out.close();
        }
    }

    public static void deleteFile(File file) {
        if (file != null && file.exists() && !file.delete()) {
            Logger.logInfo(TAG, "delete failed " + file);
        }
    }

    /**
     * Stored pixel size; unless raw, width and height are swapped for a 90/270 EXIF rotation so
     * the size is the one the image is shown at.
     */
    public static Size2 getImageSize(String path, boolean raw) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        decode(path, options);
        int rotation = raw ? 0 : getImageRotation(path);
        if (rotation == 90 || rotation == 270) {
            return new Size2(options.outHeight, options.outWidth);
        }
        return new Size2(options.outWidth, options.outHeight);
    }

    /**
     * EXIF orientation in degrees: 0, 90, 180 or 270.
     */
    public static int getImageRotation(String path) {
        try (InputStream in = new FileInputStream(path)) {
            int orientation = new ExifInterface(in).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }

    /**
     * Decodes with the smallest power-of-two sample size that keeps the bitmap within reqPixels
     * pixels and maxWidth x maxHeight, then turns it by its EXIF rotation.
     */
    public static Bitmap loadScaledBitmap(String path, int reqPixels, int maxWidth, int maxHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        decode(path, options);
        int sample = 1;
        while ((long) (options.outWidth / sample) * (options.outHeight / sample) > reqPixels
                || options.outWidth / sample > maxWidth || options.outHeight / sample > maxHeight) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = decode(path, options);
        int rotation = getImageRotation(path);
        if (bitmap != null && rotation != 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(rotation);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        }
        return bitmap;
    }

    /**
     * Decodes through a stream of the file; null when the file cannot be read.
     */
    private static Bitmap decode(String path, BitmapFactory.Options options) {
        try (InputStream in = new FileInputStream(path)) {
            return BitmapFactory.decodeStream(in, null, options);
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Load tracking by code: 0 version, 1 calendar page, 2 timer page, 3 server time, 4 online
     * image list.
     */
    public static void reportLoadStart(int code) {
        Logger.logInfo(TAG, "load_start " + code);
    }

    public static void reportLoadSuccess(int code) {
        Logger.logInfo(TAG, "load_success " + code);
    }

    public static void reportLoadFailed(int code, String message) {
        Logger.logInfo(TAG, "load_failed " + code + " " + message);
    }

    /**
     * AppOps code of a permission through the hidden AppOpsManager.permissionToOpCode; -1 when
     * unknown.
     */
    public static int toOpCode(String permission) {
        try {
            return (int) android.app.AppOpsManager.class.getMethod("permissionToOpCode", String.class)
                    .invoke(null, permission);
        } catch (Exception e) {
            return -1;
        }
    }
}
