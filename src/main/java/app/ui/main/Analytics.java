/*
 * Static helpers used across the app: event and load-tracking logs, widget sizing and image
 * loading into RemoteViews, file and stream copying, and bitmap decoding with EXIF rotation. It
 * also reads device information and builds widget renders and provider classes by size. Every
 * image method decodes through the private decode, which opens the file as a stream and returns
 * null on read errors. Size-only calls set inJustDecodeBounds so no pixels are allocated.
 */
package app.ui.main;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.BatteryManager;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Size;
import android.view.View;
import android.widget.RemoteViews;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.AppWidgetTarget;

import app.debug.DebugPrefs;
import app.util.log.Logger;
import app.util.ui.DisplayUtils;
import widget.provider.WidgetSize;

import java.io.File;
import java.util.Date;
import java.util.concurrent.TimeUnit;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import androidx.exifinterface.media.ExifInterface;
import app.util.ui.Dimension;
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
        // A null bundle logs the bare event name; otherwise the bundle's text form is appended
        // after a space.
        Logger.logInfo(TAG, event + (params == null ? "" : " " + params));
    }

    /**
     * Pixel size of a home-screen widget: 2x2 is a 150dp square, 4x2 twice as wide, 4x4 twice
     * both ways.
     */
    public static Size getWidgetPixelSize(Context context, WidgetSize size) {
        // One cell is 150dp. If dpToPx gives 300 px for it, 2x2 is 300x300, 4x2 is 600x300 and 4x4
        // is 600x600.
        int cell = DisplayUtils.dpToPx(context, 150f);
        switch (size) {
            case SIZE_4X2:
                return new Size(cell * 2, cell);
            case SIZE_4X4:
                return new Size(cell * 2, cell * 2);
            case SIZE_2X2:
            // Any other size falls through to the single square cell.
            default:
                return new Size(cell, cell);
        }
    }

    /**
     * Battery percent 0-100 from the sticky battery broadcast; 0 when there is none.
     */
    public static int getBatteryLevel(Context context) {
        // Passing a null receiver returns the sticky intent without registering anything.
        Intent intent = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (intent == null) return 0;
        int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
        // The default scale of 100 treats a bare level as a percent. Level 37 of scale 50 gives
        // 37*100/50 = 74.
        int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
        // The scale check avoids division by zero.
        return scale > 0 ? level * 100 / scale : 0;
    }

    /**
     * Lays the view out at exactly w x h and draws it into a bitmap; null for a null view.
     */
    public static Bitmap viewToBitmap(View view, int w, int h) {
        if (view == null) return null;
        // EXACTLY specs force the view to w x h whatever its layout params are. A view that has
        // not been measured and laid out has zero size and draws nothing.
        view.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, w, h);
        // ARGB_8888 takes 4 bytes per pixel, and a w or h of 0 makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Whole units between now and target, never negative. A countdown counts the unit it is in as
     * left (3 days ahead shows 3 until the target), a count-up counts only units gone by.
     */
    public static long calcTimeCount(boolean countDown, Date target, TimeUnit unit) {
        // diff is positive only when the target is still ahead for a countdown, or already behind
        // for a count-up.
        long diff = countDown ? target.getTime() - System.currentTimeMillis() : System.currentTimeMillis() - target.getTime();
        if (diff <= 0) return 0;
        long unitMs = unit.toMillis(1);
        // A countdown rounds up and a count-up rounds down. In DAYS, 2.5 days left gives 3 and 2.5
        // days gone gives 2.
        return countDown ? (diff + unitMs - 1) / unitMs : diff / unitMs;
    }

    /**
     * Loads an image (asset uri, file path or URL) at the widget's pixel size, center-cropped with
     * 15dp corners, into the image view of home-screen widgets.
     */
    public static void loadRemoteImage(Context context, WidgetSize size, int viewId, String path, RemoteViews views, int... widgetIds) {
        // Glide's override decodes at the widget's pixel size rather than the source size, so the
        // bitmap sent to the launcher is no larger than the widget.
        Size pixelSize = getWidgetPixelSize(context, size);
        int radius = DisplayUtils.dpToPx(context, 15f);
        // With the application context, the load follows the application lifecycle rather than a
        // screen. AppWidgetTarget pushes the bitmap to every given widget id once it arrives.
        Glide.with(context.getApplicationContext()).asBitmap().load(path)
                .override(pixelSize.getWidth(), pixelSize.getHeight())
                .apply(new RequestOptions().transform(new CenterCrop(), new RoundedCorners(radius)))
                .into(new AppWidgetTarget(context, viewId, views, widgetIds));
    }

    public static boolean fileExists(String path) {
        // A null or empty path counts as missing without touching the file system.
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }

    // app.net: the app's folder on external storage, and its short prefix (set on first use)
    public static String dirPrefix;

    public static String appDirName() {
        // The package name serves as the app's folder name.
        return com.telnerex.magicwidgets.MagicWidgetsApplication.appContext.getPackageName();
    }

    public static byte[] newBuffer() {
        // A fresh 8 KB buffer per call, so concurrent copies never share one.
        return new byte[8192];
    }

    /**
     * Copies the stream to out; false when a known content length does not match what was read.
     */
    public static boolean copyStream(InputStream in, Long contentLength, OutputStream out, byte[] buffer) throws IOException {
        long total = 0;
        int n;
        // Reads until the end of the stream; neither stream is closed here.
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
            total += n;
        }
        out.flush();
        // A null or negative length counts as unknown and always passes. 100 bytes read against a
        // length of 120 gives false.
        return contentLength == null || contentLength < 0 || total == contentLength;
    }

    /**
     * Network operator MCC+MNC: the value entered on the debug screen when one is stored, else the
     * operator of the registered network ("" when unknown).
     */
    public static String getMcc(Context context) {
        // A number stored on the debug screen takes precedence over the real operator.
        String manual = DebugPrefs.getInstance(context).getNumber();
        if (!TextUtils.isEmpty(manual)) {
            return manual;
        }
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // getNetworkOperator returns an empty string when no network is registered.
        return tm.getNetworkOperator();
    }

    /**
     * A downloaded image is usable when it is a non-empty file whose header decodes as an image.
     */
    public static boolean isValidImageFile(String path) {
        // A missing or zero-length file fails here without any decode attempt.
        if (!fileExists(path) || new File(path).length() <= 0) {
            return false;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // A bounds-only decode reads just the header and allocates no pixels; outWidth and
        // outHeight stay at -1 when decoding fails.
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
            // The mkdirs result is not checked; a failure shows up as an exception from
            // FileOutputStream.
            parent.mkdirs();
        }
        OutputStream out = new FileOutputStream(file);
        try {
            // The length is passed as null, so copyStream's length check always passes here.
            copyStream(in, null, out, newBuffer());
        } finally {
            // The input is closed first with its errors ignored, so the output always gets closed;
            // an IOException from out.close propagates.
            try {
                in.close();
            } catch (IOException ignored) {
            }
            out.close();
        }
    }

    public static void deleteFile(File file) {
        // A missing file is not an error; only a failed delete of an existing file is logged.
        if (file.exists() && !file.delete()) {
            Logger.logInfo(TAG, "delete failed " + file);
        }
    }

    /**
     * Stored pixel size; unless raw, width and height are swapped for a 90/270 EXIF rotation so
     * the size is the one the image is shown at.
     */
    public static Dimension getImageSize(String path, boolean raw) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        decode(path, options);
        // raw skips reading EXIF and returns the stored dimensions.
        int rotation = raw ? 0 : getImageRotation(path);
        // A 4000x3000 photo with rotation 90 is reported as 3000x4000.
        if (rotation == 90 || rotation == 270) {
            return new Dimension(options.outHeight, options.outWidth);
        }
        return new Dimension(options.outWidth, options.outHeight);
    }

    /**
     * EXIF orientation in degrees: 0, 90, 180 or 270.
     */
    public static int getImageRotation(String path) {
        try (InputStream in = new FileInputStream(path)) {
            // A missing tag counts as normal, and mirrored or transverse orientations fall to the
            // default of 0.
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
            // An unreadable file counts as having no rotation.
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
        // The long cast keeps the pixel product from overflowing int. For example, take 4000x3000
        // with reqPixels 2,000,000 and a 2048 limit: sample 2 gives 2000x1500, 3M pixels, which is
        // too many. Sample 4 gives 1000x750, 750k pixels, so the decode uses 4.
        while ((long) (options.outWidth / sample) * (options.outHeight / sample) > reqPixels
                || options.outWidth / sample > maxWidth || options.outHeight / sample > maxHeight) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        // BitmapFactory rounds inSampleSize down to a power of two, which the loop already
        // produces.
        options.inSampleSize = sample;
        Bitmap bitmap = decode(path, options);
        int rotation = getImageRotation(path);
        if (bitmap != null && rotation != 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(rotation);
            // createBitmap with the matrix builds a rotated copy, and filter true smooths it.
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        }
        return bitmap;
    }

    /**
     * Decodes through a stream of the file; null when the file cannot be read.
     */
    private static Bitmap decode(String path, BitmapFactory.Options options) {
        try (InputStream in = new FileInputStream(path)) {
            // decodeStream also returns null for data it cannot decode, not only on read errors.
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
        // The message is appended as is, so a null message prints as null.
        Logger.logInfo(TAG, "load_failed " + code + " " + message);
    }

    /**
     * AppOps code of a permission through the hidden AppOpsManager.permissionToOpCode; -1 when
     * unknown.
     */
    public static int toOpCode(String permission) {
        try {
            // The method is static, so invoke takes a null target. Any failure gives -1, including
            // a missing method or a null result that fails to unbox.
            return (int) android.app.AppOpsManager.class.getMethod("permissionToOpCode", String.class)
                    .invoke(null, permission);
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * Name of a font from its stored value: ".../Font/xiaowei.ttf" gives "xiaowei", a built-in
     * font name passes through, and empty or null gives "".
     */
    public static String parseFontName(String font) {
        if (TextUtils.isEmpty(font)) {
            return "";
        }
        // getName drops the folder part, and the last dot splits off the extension, so a.b.ttf
        // gives a.b.
        String name = new File(font).getName();
        int dot = name.lastIndexOf('.');
        // dot > 0 keeps a name that starts with its only dot, such as .ttf, whole.
        return dot > 0 ? name.substring(0, dot) : name;
    }

    // Template card clicks of the home rows and the all-templates page: type name and position
    public static void logTemplateUseClick(String widgetTypeName, int position) {
        // The type name and position form one token, for example Calendar_3.
        Logger.logInfo(TAG, "click preview_dialog_use " + widgetTypeName + "_" + position);
    }

    public static void logTemplateEditClick(String widgetTypeName, int position) {
        Logger.logInfo(TAG, "click preview_dialog_edit " + widgetTypeName + "_" + position);
    }

    public static void logPresetSelected() {
        Logger.logInfo(TAG, "click preset_page select_preset");
    }

    public static void logPresetClicked() {
        Logger.logInfo(TAG, "click preset_page edit_preset");
    }

    /**
     * Save in the editor: the page it was opened from, the style, the font and whether the
     * background is the user's own.
     */
    public static void logWidgetSave(String editPage, String styleName, String font, boolean customBackground) {
        Logger.logInfo(TAG, "save_widget " + editPage + " " + styleName + " " + font + " " + customBackground);
    }

    // Page name of the preset chooser of a placed widget, by its size
    public static String pageNameOf(WidgetSize size) {
        // Anything that is not 4x4 or 4x2, null included, maps to the 2x2 page.
        return size == WidgetSize.SIZE_4X4 ? "widget_set_4x4" : size == WidgetSize.SIZE_4X2 ? "widget_set_4x2" : "widget_set_2x2";
    }

    public static void logWidgetUse(WidgetSize size, String styleName) {
        Logger.logInfo(TAG, "use_widget " + pageNameOf(size) + " " + styleName);
    }

    /**
     * The render of a preset: calendar presets draw with DefaultWidgetProvider, timer presets with
     * TimerWidgetFactory; null for other types.
     */
    public static app.widget.core.WidgetRender createRender(app.widget.model.WidgetConfig config) {
        // Enum constants are singletons, so reference comparison is enough.
        if (config.widgetType == app.widget.core.WidgetType.Calendar) {
            return new app.widget.clock.DefaultWidgetProvider().createRenderFromDetail(config);
        } else if (config.widgetType == app.widget.core.WidgetType.Timer) {
            return new widget.timer.TimerWidgetFactory().createRenderFromDetail(config);
        }
        return null;
    }

    /**
     * Home-screen views of a calendar preset in the style's layout for the size; null when the
     * preset has no render or building fails.
     */
    public static RemoteViews buildCalendarViews(Context context, app.widget.model.WidgetConfig config, WidgetSize size, int appWidgetId) {
        try {
            // A new provider is made per call, and only the render it builds is used.
            app.widget.clock.ClockWidget render = new app.widget.clock.DefaultWidgetProvider().createRenderFromDetail(config);
            if (render == null || render.template == null) return null;
            // 4x4 takes the large layout, 4x2 the middle one, and any other size the base layout.
            int layout = size == WidgetSize.SIZE_4X4 ? render.template.largeLayoutRes
                    : size == WidgetSize.SIZE_4X2 ? render.template.middleLayoutRes : render.template.layoutRes;
            return render.buildRemoteViews(context, size, layout, appWidgetId);
        } catch (Exception e) {
            Logger.logInfo(TAG, "buildCalendarViews failed: " + e);
            return null;
        }
    }

    /**
     * A style group of the editor's style list was expanded or collapsed.
     */
    public static void logStyleGroupToggle(String widgetTypeName, boolean expanded) {
        // The state is logged as expand or collapse after the type name.
        Logger.logInfo(TAG, "click style_group " + widgetTypeName + (expanded ? " expand" : " collapse"));
    }

    // Home-screen widget provider of a size
    public static Class<? extends widget.provider.BaseWidgetProvider> providerClassOf(WidgetSize size) {
        // The fallback matches pageNameOf: any other size gets the 2x2 provider.
        return size == WidgetSize.SIZE_4X4 ? com.telnerex.magicwidgets.provider.MWWidget4x4Provider.class
                : size == WidgetSize.SIZE_4X2 ? com.telnerex.magicwidgets.provider.MWWidget4x2Provider.class
                : com.telnerex.magicwidgets.provider.MWWidget2x2Provider.class;
    }
}
