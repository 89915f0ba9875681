/*
 * Lets the user pick a region of an image file and returns it to the caller of
 * startActivityForResult, either as the region alone, as a decoded bitmap, or as a JPEG or PNG
 * file written to a given path. onCreate reads the extras and loads the image into the crop view
 * on a worker thread, and ok is enabled only after that load. On ok, the chosen region is decoded
 * at full resolution on the UI thread, the file's stored rotation is undone, and the result is
 * shrunk to the screen size. Writing to disk then happens on a worker thread, and each confirm
 * path ends in finishWithResult, which alone decides whether RESULT_OK is set.
 */
package com.telnerex.magicwidgets.base.picker.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.huaji.aawe.R;
import com.telnerex.magicwidgets.MagicWidgetsApplication;
import com.telnerex.magicwidgets.base.ui.CropPartView;

import app.base.BaseActivity;
import app.ui.main.Analytics;
import app.util.ui.DisplayUtils;
import app.util.ui.Dimension;
import app.util.thread.ThreadUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class CropPartActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Set only from the need_bitmap extra; start always passes false, so through start a bitmap is
     * decoded only when an output path is given.
     */
    public boolean needBitmap;
    public CropPartView cropView;
    public String imagePath;
    public String outputPath;
    /**
     * Guards ok against repeated taps; it is never cleared here, so only the first confirm is
     * handled before the activity finishes.
     */
    public boolean confirming = false;

    /**
     * Launches the crop screen for a result under requestCode: cropRatio goes to the crop view as
     * its interest area, maxScale as its scale limit, and a non-empty outputPath is where the
     * cropped image is written.
     */
    public static void start(Activity activity, String imagePath, float cropRatio, float maxScale, int requestCode, String outputPath) {
        Intent intent = new Intent(activity, CropPartActivity.class);
        intent.putExtra("image_path", imagePath);
        intent.putExtra("crop_ratio", cropRatio);
        intent.putExtra("need_bitmap", false);
        intent.putExtra("output", outputPath);
        intent.putExtra("max_scale", maxScale);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mw_activity_crop_part);
        Intent intent = getIntent();
        // Without an intent, or when the source file does not exist, the screen closes without
        // setting a result, which the caller sees as RESULT_CANCELED.
        if (intent == null) {
            finish();
            return;
        }
        imagePath = intent.getStringExtra("image_path");
        if (!Analytics.fileExists(imagePath)) {
            finish();
            return;
        }
        needBitmap = intent.getBooleanExtra("need_bitmap", false);
        outputPath = intent.getStringExtra("output");

        View ok = findViewById(R.id.ok_btn);
        ok.setOnClickListener(this);
        // Kept disabled until the image is loaded, so ok cannot read a region from a crop view
        // that has no source yet.
        ok.setEnabled(false);

        findViewById(R.id.cancel_btn).setOnClickListener(this);
        // An absent crop_ratio becomes 0 and an absent max_scale becomes 4.
        float cropRatio = intent.getFloatExtra("crop_ratio", 0f);
        float maxScale = intent.getFloatExtra("max_scale", 4f);

        cropView = findViewById(R.id.crop_view);
        cropView.setInterestArea(cropRatio);
        cropView.setMaxScale(maxScale);
        // setSrcPath runs off the UI thread; only re-enabling ok is posted back to it.
        ThreadUtils.execute(() -> {
            cropView.setSrcPath(imagePath);
            runOnUiThread(() -> ok.setEnabled(true));
        });

        Bundle bundle = new Bundle();
        bundle.putString("page", "image_crop_page");
        Analytics.logEvent(MagicWidgetsApplication.appContext, "show", bundle);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.cancel_btn) {
            finish();
            Bundle bundle = new Bundle();
            bundle.putString("image_crop_page", "btn_cancel");
            Analytics.logEvent(MagicWidgetsApplication.appContext, "click", bundle);
        } else if (v.getId() == R.id.ok_btn) {
            if (confirming) {
                return;
            }
            confirming = true;
            // This is the region handed back to the caller; the decode below reads it again and
            // skips decoding when it is null.
            RectF partRegion = cropView.getPartRegion();
            // A bitmap is decoded only if the caller asked for one or gave an output path;
            // otherwise only the region is returned.
            boolean canCrop = needBitmap || !TextUtils.isEmpty(outputPath);
            Bitmap bitmap = null;
            if (canCrop) {
                // The screen size caps the decoded bitmap; a non-positive value for either side is
                // replaced below by the bitmap's own side, which leaves that side unconstrained.
                int maxWidth = DisplayUtils.getScreenWidth(this);
                int maxHeight = DisplayUtils.getScreenHeight(this);
                RectF region = cropView.getPartRegion();
                if (region != null) {
                    Dimension imageSize = Analytics.getImageSize(cropView.srcPath, false);
                    // The region's coordinates are treated as fractions of the image size and
                    // truncated to pixels, with right and bottom clamped to the image edges; for
                    // example, 0.25 to 0.75 of a 400 px width gives left 100 and right 300.
                    Rect rect = new Rect((int) (region.left * imageSize.width),
                            (int) (region.top * imageSize.height),
                            Math.min((int) (region.right * imageSize.width), imageSize.width),
                            Math.min((int) (region.bottom * imageSize.height), imageSize.height));
                    int rotation = Analytics.getImageRotation(cropView.srcPath);
                    if (rotation != 0) {
                        // Map the region of the rotated image back onto the stored pixel layout
                        int degree = -rotation;
                        // degree is the inverse turn in 0 to 359: rotation 90 gives 270, 270 gives
                        // 90 and 180 stays 180; any other angle matches no branch and leaves the
                        // copied rect unchanged.
                        if (degree < 0) {
                            degree += 360;
                        }
                        if (degree != 0) {
                            rect = new Rect(rect);
                            int left = rect.left;
                            int top = rect.top;
                            int width = rect.width();
                            int height = rect.height();
                            // With imageSize 400 wide and 300 high and a rect at left 10, top 20,
                            // 100 wide and 50 high, this gives left 300-20-50 = 230, top 10, right
                            // 280 and bottom 110, so width and height swap places.
                            if (degree == 90) {
                                rect.left = imageSize.height - top - height;
                                rect.top = left;
                                rect.right = rect.left + height;
                                rect.bottom = left + width;
                            } else if (degree == 180) {
                                rect.left = imageSize.width - left - width;
                                rect.top = imageSize.height - top - height;
                                rect.right = rect.left + width;
                                rect.bottom = rect.top + height;
                            } else if (degree == 270) {
                                rect.left = top;
                                rect.top = imageSize.width - left - width;
                                rect.right = top + height;
                                rect.bottom = rect.top + width;
                            }
                        }
                    }
                    BitmapRegionDecoder decoder = null;
                    try {
                        // The decoder reads only the rect's pixels from the file rather than the
                        // whole image, and it is recycled in finally whether or not decoding
                        // succeeds.
                        decoder = BitmapRegionDecoder.newInstance(cropView.srcPath, false);
                        bitmap = decoder.decodeRegion(rect, null);
                        if (bitmap != null) {
                            Matrix matrix = null;
                            if (rotation != 0) {
                                // Rotation is applied first and scaling after, both in the single
                                // createBitmap call below.
                                matrix = new Matrix();
                                matrix.postRotate(rotation);
                            }
                            if (maxWidth > 0 || maxHeight > 0) {
                                if (maxWidth <= 0) {
                                    maxWidth = bitmap.getWidth();
                                }
                                if (maxHeight <= 0) {
                                    maxHeight = bitmap.getHeight();
                                }
                                // Scale down when the cropped region is larger than the screen
                                if ((float) Math.ceil(Math.max((double) bitmap.getWidth() / maxWidth,
                                        (double) bitmap.getHeight() / maxHeight)) > 1.0F) {
                                    if (matrix == null) {
                                        matrix = new Matrix();
                                    }
                                    // The smaller ratio fits both caps and keeps the aspect ratio.
                                    // For example, a 2160×1440 crop on a 1080×2340 screen gives
                                    // side ratios 2.0 and about 0.62, the ceiling 2 exceeds 1, and
                                    // scale = min(0.5, 1.625) = 0.5 yields 1080×720; the ratios
                                    // use the bitmap before rotation.
                                    float scale = Math.min((float) maxWidth / bitmap.getWidth(),
                                            (float) maxHeight / bitmap.getHeight());
                                    matrix.postScale(scale, scale);
                                }
                            }
                            if (matrix != null) {
                                // A new bitmap is made only when rotating or scaling; otherwise
                                // the decoded region is used as is.
                                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                                        bitmap.getHeight(), matrix, false);
                            }
                        }
                    } catch (IOException e) {
                        // A failed decode yields no bitmap, and then the confirm ends without
                        // RESULT_OK whenever a bitmap was required.
                        bitmap = null;
                    } finally {
                        if (decoder != null) {
                            decoder.recycle();
                        }
                    }
                }
            }
            // With an output path and a bitmap, the file is written on a worker thread behind the
            // loading view; otherwise, including a failed decode, the result is settled at once.
            if (!TextUtils.isEmpty(outputPath) && bitmap != null) {
                final View loadingView = findViewById(R.id.crop_loading_view);
                loadingView.setVisibility(View.VISIBLE);
                final Bitmap finalBitmap = bitmap;
                // finalBitmap copies the reassigned local so the lambda can capture it.
                ThreadUtils.execute(() -> saveCroppedBitmap(finalBitmap, partRegion, loadingView));
            } else {
                finishWithResult(partRegion, null, canCrop, bitmap);
            }

            Bundle bundle = new Bundle();
            bundle.putString("image_crop_page", "btn_confirm");
            Analytics.logEvent(MagicWidgetsApplication.appContext, "click", bundle);
        }
    }

    /**
     * Runs on a worker thread. It encodes as PNG when the source path ends in .png,
     * case-sensitive, and as JPEG at quality 90 otherwise, replacing any existing file. The file
     * counts as written only if compress returns true, and an IOException deletes the partial
     * file. A written file is reported through finishWithResult, which sets RESULT_OK only if its
     * absolute path equals outputPath as given; anything else finishes with no result.
     */
    public void saveCroppedBitmap(Bitmap bitmap, RectF partRegion, View loadingView) {
        File outputFile = new File(outputPath);
        Bitmap.CompressFormat compressFormat = imagePath.endsWith(".png") ?
                Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        String path = null;
        if (bitmap == null) {
            outputFile.delete();
        } else {
            if (outputFile.exists()) {
                outputFile.delete();
            }
            FileOutputStream out = null;
            try {
                out = new FileOutputStream(outputFile);
                boolean compress = bitmap.compress(compressFormat, 90, out);
                out.flush();
                if (compress) {
                    path = outputFile.getAbsolutePath();
                }
            } catch (IOException e) {
                outputFile.delete();
            } finally {
                if (out != null) {
                    try {
                        out.close();
                    } catch (Exception ignored) {
                    }
                }
            }
        }
        if (path != null) {
            finishWithResult(partRegion, path, false, null);
        } else {
            finishWithResult(null, null, false, null);
        }
        // The loading view is hidden on the UI thread after finish has already been requested.
        runOnUiThread(() -> loadingView.setVisibility(View.GONE));
    }

    public final void finishWithResult(RectF partRegion, String output, boolean canCrop, Bitmap bitmap) {
        // RESULT_OK is set only when a region exists, a required bitmap was produced, and output
        // equals outputPath, an empty outputPath counting as none (a region-only result).
        if (partRegion != null && (!canCrop || bitmap != null)
                && TextUtils.equals(TextUtils.isEmpty(outputPath) ? null : outputPath, output)) {
            // The region is always included and the bitmap only when one was decoded, plus the
            // source path and outputPath as passed in, which is null or empty for a region-only
            // result.
            Intent intent = new Intent();
            intent.putExtra("region", partRegion);
            if (bitmap != null) {
                intent.putExtra("bitmap", bitmap);
            }
            intent.putExtra("source_path", imagePath);
            intent.putExtra("output_path", outputPath);
            setResult(RESULT_OK, intent);
        }
        // finish runs in every case; without setResult the caller receives RESULT_CANCELED.
        finish();
    }
}
