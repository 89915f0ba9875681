/*
 * Drives the crop screen under Robolectric with native graphics, which gives the tests real
 * bitmaps, and the helpers here are reused by the picker tests. A test writes a solid-colour PNG
 * with writeImage and starts the activity with an intent carrying its path, a crop ratio and an
 * optional output. It then calls drawUntilLoaded, which polls through waitFor until the OK button
 * is enabled. waitFor lets background loading threads finish while main-looper work still runs, so
 * any wait on work that spans threads should go through it.
 */
package com.telnerex.magicwidgets.base.picker.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;

import com.huaji.aawe.R;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CropPartActivityTest {

    /** Idles the main looper while worker threads run, until the condition holds. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Each round advances the main looper by 20 ms of clock time and sleeps 10 ms of real
        // time, so the wait gives up after about ten seconds of real time and 20 seconds of looper
        // time.
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
        // The condition is checked once more, so a timeout fails here instead of letting the
        // caller go on with half-loaded state.
        assertTrue(condition.getAsBoolean());
    }

    static File writeImage(File file, int width, int height) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // Every pixel gets the same opaque colour, so only the image's size and file length carry
        // meaning in the tests.
        bitmap.eraseColor(0xFF3366CC);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Returning the same file lets callers write the image and add it to a list in one
        // expression.
        return file;
    }

    /** Robolectric lays views out but does not draw them: draws the crop view as frames would. */
    static void drawUntilLoaded(CropPartActivity crop) throws InterruptedException {
        // The canvas takes the crop view's laid-out size, so the view must already have a non-zero
        // width and height. Bitmap.createBitmap throws on a zero size.
        Canvas canvas = new Canvas(Bitmap.createBitmap(crop.cropView.getWidth(), crop.cropView.getHeight(), Bitmap.Config.ARGB_8888));
        waitFor(() -> {
            // Each poll draws once more, because the crop view may only finish loading while it is
            // being drawn. The enabled OK button serves as the sign that loading is done.
            crop.cropView.draw(canvas);
            return crop.findViewById(R.id.ok_btn).isEnabled();
        });
    }

    @Test
    public void emptyOutputPathReturnsTheRegionAlone() throws Exception {
        File image = writeImage(new File(RuntimeEnvironment.getApplication().getCacheDir(), "wide.png"), 300, 100);
        // A 300 by 100 image with ratio 1 forces a square region narrower than the image. An empty
        // output extra means no file is written, and the result carries only the normalised
        // "region".
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CropPartActivity.class)
                .putExtra("image_path", image.getPath()).putExtra("crop_ratio", 1f).putExtra("output", "");
        CropPartActivity crop = Robolectric.buildActivity(CropPartActivity.class, intent).setup().get();
        drawUntilLoaded(crop);
        crop.findViewById(R.id.ok_btn).performClick();
        assertTrue(crop.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        assertNotNull(shadowOf(crop).getResultIntent().getParcelableExtra("region"));
    }

    @Test
    public void missingImageCloses() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CropPartActivity.class)
                .putExtra("image_path", "/nowhere/missing.png").putExtra("crop_ratio", 1f);
        CropPartActivity activity = Robolectric.buildActivity(CropPartActivity.class, intent).setup().get();
        assertTrue(activity.isFinishing());
    }
}
