/*
 * Feeds hand-built MediaStore-style cursors to ImageQuery and VideoQuery and checks which rows
 * parseCursor keeps and how the columns map onto MediaItem fields. Each query is given an empty
 * Bundle through configureQuery before parsing. Each cursor has one good row and two rows that
 * must be dropped, so each result must hold exactly one item.
 */
package app.media.loader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.database.MatrixCursor;
import android.os.Bundle;

import app.picker.model.MediaItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MediaQueryTest {

    @Test
    public void imagesWithoutPathOrInTheAppsBackgroundFolderAreLeftOut() {
        MatrixCursor cursor = new MatrixCursor(new String[]{"_id", "_data", "mime_type", "_size", "date_added"});
        // The only row kept; folderName comes from the parent directory of _data, so
        // "/sdcard/DCIM/a.png" gives "DCIM".
        cursor.addRow(new Object[]{1, "/sdcard/DCIM/a.png", "image/png", 2048, 1700000000});
        // A row with no _data path is dropped.
        cursor.addRow(new Object[]{2, null, "image/png", 1, 1});
        // A file under magicwidgets/BGImage is dropped, so the app's own backgrounds never appear
        // among picked images.
        cursor.addRow(new Object[]{3, "/sdcard/magicwidgets/BGImage/b.png.mwp", "image/png", 1, 1});
        ImageQuery query = new ImageQuery(RuntimeEnvironment.getApplication());
        query.configureQuery(new Bundle());

        List<MediaItem> items = query.parseCursor(cursor);
        assertEquals(1, items.size());
        assertEquals("DCIM", items.get(0).folderName);
        // Images get mediaType 1; the video test expects 0.
        assertEquals(1, items.get(0).mediaType);
        assertEquals(2048, items.get(0).size);
        assertEquals(1700000000, items.get(0).dateAdded);
        // A null cursor gives null, not an empty list.
        assertNull(query.parseCursor(null));
        cursor.close();
    }

    @Test
    public void videosWithoutDurationOrFromTheRecorderAreLeftOut() {
        // The video cursor has a duration column and no mime_type column.
        MatrixCursor cursor = new MatrixCursor(new String[]{"_id", "_data", "duration", "_size", "date_added"});
        cursor.addRow(new Object[]{1, "/sdcard/Movies/a.mp4", 1500, 4096, 1700000000});
        // A null duration drops the row.
        cursor.addRow(new Object[]{2, "/sdcard/Movies/still.mp4", null, 1, 1});
        // A path under recordmaster drops the row even though its duration is valid.
        cursor.addRow(new Object[]{3, "/sdcard/recordmaster/b.mp4", 1500, 1, 1});
        VideoQuery query = new VideoQuery(RuntimeEnvironment.getApplication());
        query.configureQuery(new Bundle());

        List<MediaItem> items = query.parseCursor(cursor);
        assertEquals(1, items.size());
        assertEquals(1500, items.get(0).duration);
        assertEquals(0, items.get(0).mediaType);
        assertEquals(4096, items.get(0).size);
        assertEquals(1700000000, items.get(0).dateAdded);
        cursor.close();
    }
}
