package app.media.loader;

import android.database.Cursor;
import android.os.Bundle;

import app.picker.model.MediaItem;

import java.util.ArrayList;

/**
 * Implemented by ImageQuery and VideoQuery, each of which returns itself from getLoader.
 */
public interface MediaQuery {
    e.o.b.b getLoader();

    ArrayList<MediaItem> parseCursor(Cursor data);

    void configureQuery(Bundle args);
}
