/*
 * Connects a LoaderManager to a MediaQuery. Creating a loader first configures the query from the
 * loader arguments and then takes its loader. When a cursor arrives, the same query turns it into
 * media items that go to the listener. The loader id is not consulted, so one instance can serve
 * any id.
 */
package app.picker.model;

import android.database.Cursor;
import android.os.Bundle;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import app.media.loader.MediaQuery;

public class MediaLoaderCallbacks implements LoaderManager.LoaderCallbacks<Cursor> {

    public MediaQuery query;
    public SelectionListener listener;

    public MediaLoaderCallbacks(MediaQuery query, SelectionListener listener) {
        this.query = query;
        this.listener = listener;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        query.configureQuery(args);
        return query.getLoader();
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        listener.onItemsLoaded(query.parseCursor(data));
    }

    /**
     * Nothing to release here, since the cursor is not kept beyond onLoadFinished.
     */
    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
    }
}
