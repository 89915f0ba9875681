package app.media.loader;

import android.database.Cursor;
import android.os.Bundle;

import androidx.loader.content.CursorLoader;

import app.picker.model.MediaItem;

import java.util.ArrayList;

/**
 * Implemented by ImageQuery and VideoQuery, each of which returns itself from getLoader.
 */
public interface MediaQuery {
    CursorLoader getLoader();

    ArrayList<MediaItem> parseCursor(Cursor data);

    void configureQuery(Bundle args);

    /**
     * Value of the named column of the current row; def when the cursor has no such column or
     * the value is null.
     */
    static long readColumn(Cursor data, String column, long def) {
        int index = data.getColumnIndex(column);
        return index < 0 || data.isNull(index) ? def : data.getLong(index);
    }

    static int readColumn(Cursor data, String column, int def) {
        int index = data.getColumnIndex(column);
        return index < 0 || data.isNull(index) ? def : data.getInt(index);
    }

    static String readColumn(Cursor data, String column, String def) {
        int index = data.getColumnIndex(column);
        return index < 0 || data.isNull(index) ? def : data.getString(index);
    }
}
