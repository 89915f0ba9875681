/*
 * Exercises ImagePickView's image list: the add slot opens MediaPickerActivity, a picked image is
 * added and reported through the listener, and deleting it reports the bundled transparent
 * background. The list starts with two items, grows to three after the pick and returns to two
 * after the delete.
 */
package app.widget.picker;

import android.content.Intent;
import android.view.ContextThemeWrapper;

import com.huaji.aawe.R;
import com.telnerex.magicwidgets.base.picker.activity.MediaPickerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.picker.model.MediaItem;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ImagePickViewTest {

    @Test
    public void imageFromThePickerIsSelectedAndItsDeleteFallsBackToNone() {
        ImagePickView view = new ImagePickView(
                new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme));
        List<String> picked = new ArrayList<>();
        // Collects every path reported to the listener, in order.
        view.setOnImagePickListener(picked::add);
        ImagePickView.ImageAdapter adapter = view.imageAdapter;

        // slot 1 is the add button: it opens the picker for one image cropped 1:1
        adapter.onItemClick(view.imageItems.get(1));
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MediaPickerActivity.class.getName(), started.getComponent().getClassName());
        // The crop_ratio extra must be exactly 1.0, since the delta is 0.
        assertEquals(1.0f, started.getFloatExtra("crop_ratio", 0), 0);

        MediaItem item = new MediaItem();
        item.path = "/sdcard/magicwidgets/CropImage/crop.png";
        // Calls the static pickCallback the way the picker would return a single item.
        MediaPickerActivity.pickCallback.onResult(Collections.singletonList(item));
        assertEquals(3, view.imageItems.size());
        assertEquals(item.path, picked.get(0));

        // Deleting the added image at index 2 makes the view report the transparent asset as the
        // choice.
        adapter.onDeleteClick(view.imageItems.get(2));
        assertEquals(2, view.imageItems.size());
        assertEquals("file:///android_asset/bg/transparent.png", picked.get(1));
    }
}
