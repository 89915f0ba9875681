/*
 * Queries the device's external image store for JPEG and PNG entries and turns each cursor row
 * into a MediaItem. configureQuery must run before the loader starts, because it sets the URI,
 * projection, MIME selection and newest-first order that the CursorLoader base uses. parseCursor
 * then walks the returned rows, drops unwanted paths and fills the item fields through
 * MediaQuery.readColumn. getLoader returns this same object, so the query and the loader are one
 * instance.
 */
package app.media.loader;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.loader.content.CursorLoader;

import app.picker.model.MediaItem;

import java.io.File;
import java.util.ArrayList;

public class ImageQuery extends CursorLoader implements MediaQuery {
    public static final String[] IMAGE_PROJECTION = {
            MediaStore.Files.FileColumns._ID,
            MediaStore.MediaColumns.DATA,
            MediaStore.MediaColumns.SIZE,
            MediaStore.MediaColumns.TITLE,
            MediaStore.MediaColumns.DATE_ADDED,
            MediaStore.MediaColumns.MIME_TYPE,
            MediaStore.MediaColumns.WIDTH,
            MediaStore.MediaColumns.HEIGHT,
    };

    /**
     * Stamped onto every parsed item; set from the bundle_type argument, defaulting to 1 when the
     * key is absent and left at 0 when configureQuery gets null args.
     */
    public int mediaType;

    /**
     * Path fragments whose images are hidden from results; matching is a plain substring test on
     * the full path.
     */
    public String[] pathFilters = new String[]{"magicwidgets/BGImage"};

    public ImageQuery(Context appContext) {
        super(appContext);
    }

    @Override
    public ArrayList<MediaItem> parseCursor(Cursor data) {
        if (data == null) {
            return null;
        }
        ArrayList<MediaItem> medias = new ArrayList<>();
        // Iterates from the cursor's current position, so all rows are read only when the cursor
        // sits before the first one.
        while (data.moveToNext()) {
            MediaItem media = new MediaItem();
            media.id = MediaQuery.readColumn(data, MediaStore.Images.ImageColumns._ID, 0L);
            media.path = MediaQuery.readColumn(data, MediaStore.Images.ImageColumns.DATA, "");

            // skip items without a path or inside one of the filtered folders
            boolean filtered = true;
            if (!TextUtils.isEmpty(media.path)) {
                filtered = false;
                for (String filter : pathFilters) {
                    if (media.path.contains(filter)) {
                        filtered = true;
                        break;
                    }
                }
            }
            if (filtered) {
                continue;
            }

            // The remaining columns are read only for rows that passed the filter; each falls back
            // to 0 or an empty string when the column is missing or null.
            media.dateAdded = MediaQuery.readColumn(data, MediaStore.Images.ImageColumns.DATE_ADDED, 0L);
            media.title = MediaQuery.readColumn(data, MediaStore.Images.ImageColumns.TITLE, "");
            media.size = MediaQuery.readColumn(data, MediaStore.Images.ImageColumns.SIZE, 0L);
            media.mimeType = MediaQuery.readColumn(data, MediaStore.Images.ImageColumns.MIME_TYPE, "");
            media.width = MediaQuery.readColumn(data, MediaStore.Images.ImageColumns.WIDTH, 0);
            media.height = MediaQuery.readColumn(data, MediaStore.Images.ImageColumns.HEIGHT, 0);
            media.mediaType = mediaType;
            // Folder name is the last segment of the parent directory, e.g.
            // /storage/emulated/0/DCIM/Camera/x.jpg gives Camera; a bare name such as x.jpg has no
            // parent and gives an empty string.
            File parent = new File(media.path).getParentFile();
            media.folderName = parent != null ? parent.getName() : "";
            medias.add(media);
        }
        return medias;
    }

    @Override
    public void configureQuery(Bundle args) {
        if (args != null) {
            mediaType = args.getInt("bundle_type", 1);
        }
        setUri(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        setProjection(IMAGE_PROJECTION);

        setSelection(MediaStore.MediaColumns.MIME_TYPE + "=?"
                + " or " + MediaStore.MediaColumns.MIME_TYPE + "=?"
                + " or " + MediaStore.MediaColumns.MIME_TYPE + "=?");
        // Three placeholders take three values in the same order; image/jpg is listed alongside
        // image/jpeg so either stored spelling matches.
        setSelectionArgs(new String[]{"image/jpeg", "image/jpg", "image/png"});
        // Newest first, so parseCursor meets the newest image of each folder first, and that image
        // becomes the folder's cover in LocalPickerFragment.
        setSortOrder(MediaStore.MediaColumns.DATE_ADDED + " DESC");
    }

    @Override
    public CursorLoader getLoader() {
        return this;
    }
}
