/*
 * Queries the external video store for MP4 entries and maps each row to a MediaItem that also
 * carries a duration. configureQuery sets the URI, projection, single MIME selection and
 * newest-first order on the CursorLoader base, and it must run before the loader starts.
 * parseCursor then reads every column of a row through MediaQuery.readColumn before deciding
 * whether to keep it. getLoader returns this instance itself.
 */
package app.media.loader;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.loader.content.CursorLoader;

import app.picker.model.MediaItem;

import java.io.File;
import java.util.ArrayList;

public class VideoQuery extends CursorLoader implements MediaQuery {

    /**
     * Same columns as the image query plus DURATION, which parseCursor uses to drop rows.
     */
    public static final String[] VIDEO_PROJECTION = {
            MediaStore.Files.FileColumns._ID,
            MediaStore.MediaColumns.DATA,
            MediaStore.MediaColumns.SIZE,
            MediaStore.MediaColumns.TITLE,
            MediaStore.MediaColumns.DATE_ADDED,
            MediaStore.MediaColumns.MIME_TYPE,
            MediaStore.MediaColumns.WIDTH,
            MediaStore.MediaColumns.HEIGHT,
            MediaStore.Video.VideoColumns.DURATION
    };

    /**
     * Copied onto each item; read from bundle_type with a default of 0, or left at 0 when args are
     * null.
     */
    public int mediaType;

    public VideoQuery(Context appContext) {
        super(appContext);
    }

    @Override
    public ArrayList<MediaItem> parseCursor(Cursor data) {
        if (data == null) {
            return null;
        }
        ArrayList<MediaItem> medias = new ArrayList<>();
        while (data.moveToNext()) {
            long id = MediaQuery.readColumn(data, MediaStore.Video.VideoColumns._ID, 0L);
            String path = MediaQuery.readColumn(data, MediaStore.Video.VideoColumns.DATA, "");
            long size = MediaQuery.readColumn(data, MediaStore.Video.VideoColumns.SIZE, 0L);
            String title = MediaQuery.readColumn(data, MediaStore.Video.VideoColumns.TITLE, "");
            long dateAdded = MediaQuery.readColumn(data, MediaStore.Video.VideoColumns.DATE_ADDED, 0L);
            String mimeType = MediaQuery.readColumn(data, MediaStore.Video.VideoColumns.MIME_TYPE, "");
            int width = MediaQuery.readColumn(data, MediaStore.Video.VideoColumns.WIDTH, 0);
            int height = MediaQuery.readColumn(data, MediaStore.Video.VideoColumns.HEIGHT, 0);
            long duration = MediaQuery.readColumn(data, MediaStore.Video.VideoColumns.DURATION, 0L);
            // A missing or null DURATION also reads as 0 and is dropped, as is any path containing
            // the fixed folder fragment. Because all columns are read first, a skipped row still
            // costs the full read.
            if (duration == 0 || path.contains("recordmaster")) {
                continue;
            }
            MediaItem media = new MediaItem();
            media.id = id;
            media.path = path;
            media.dateAdded = dateAdded;
            media.title = title;
            media.size = size;
            media.mimeType = mimeType;
            media.width = width;
            media.height = height;
            media.duration = duration;
            media.mediaType = mediaType;
            // Folder name is the parent directory's last segment; a path with no parent, including
            // the empty default, gives an empty string.
            File parent = new File(media.path).getParentFile();
            media.folderName = parent != null ? parent.getName() : "";
            medias.add(media);
        }
        return medias;
    }

    @Override
    public void configureQuery(Bundle args) {
        if (args != null) {
            mediaType = args.getInt("bundle_type", 0);
        }
        setUri(MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
        setProjection(VIDEO_PROJECTION);
        setSelection(MediaStore.MediaColumns.MIME_TYPE + "=?");
        // Only the exact MIME type video/mp4 matches; other containers are not returned.
        setSelectionArgs(new String[]{"video/mp4"});
        setSortOrder(MediaStore.MediaColumns.DATE_ADDED + " DESC");
    }

    @Override
    public CursorLoader getLoader() {
        return this;
    }
}
