package app.picker.model;

import android.database.Cursor;

import app.media.loader.MediaQuery;

/**
 * Holds the query and the listener that receives loaded items.
 */
public class MediaLoaderCallbacks implements e.o.a.a.a_2<Cursor> {

    public MediaQuery query;
    public SelectionListener listener;

    public MediaLoaderCallbacks(MediaQuery query, SelectionListener listener) {
        this.query = query;
        this.listener = listener;
    }
}
