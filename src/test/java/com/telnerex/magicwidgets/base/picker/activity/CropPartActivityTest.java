package com.telnerex.magicwidgets.base.picker.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.huaji.aawe.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CropPartActivityTest {

    /** Idles the main looper while worker threads run, until the condition holds. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    static File writeImage(File file, int width, int height) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF3366CC);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    @Test
    public void okWritesTheCroppedRegionAndReturnsItsPath() throws Exception {
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        File image = writeImage(new File(dir, "wide.png"), 300, 100);
        File output = new File(dir, "cropped.png");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CropPartActivity.class)
                .putExtra("image_path", image.getPath()).putExtra("crop_ratio", 0.5f)
                .putExtra("output", output.getPath()).putExtra("max_scale", 9f);
        CropPartActivity activity = Robolectric.buildActivity(CropPartActivity.class, intent).setup().get();
        // Robolectric lays views out but does not draw them: draw the crop view as a frame would.
        Canvas canvas = new Canvas(Bitmap.createBitmap(320, 480, Bitmap.Config.ARGB_8888));
        waitFor(() -> {
            activity.cropView.draw(canvas);
            return activity.findViewById(R.id.ok_btn).isEnabled();
        });

        RectF region = activity.cropView.getPartRegion();
        activity.findViewById(R.id.ok_btn).performClick();
        waitFor(activity::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(output.getPath(), shadowOf(activity).getResultIntent().getStringExtra("output_path"));
        BitmapFactory.Options size = new BitmapFactory.Options();
        size.inJustDecodeBounds = true;
        try (FileInputStream in = new FileInputStream(output)) {
            BitmapFactory.decodeStream(in, null, size);
        }
        assertTrue(region.width() < 1);
        assertEquals(Math.min((int) (region.right * 300), 300) - (int) (region.left * 300), size.outWidth);
        assertEquals(Math.min((int) (region.bottom * 100), 100) - (int) (region.top * 100), size.outHeight);
    }

    @Test
    public void missingImageCloses() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CropPartActivity.class)
                .putExtra("image_path", "/nowhere/missing.png").putExtra("crop_ratio", 1f);
        CropPartActivity activity = Robolectric.buildActivity(CropPartActivity.class, intent).setup().get();
        assertTrue(activity.isFinishing());
    }
}
