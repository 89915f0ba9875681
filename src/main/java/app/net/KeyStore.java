/*
 * Holds one lazily opened SQLiteDatabase per name. getDatabase is synchronized, so concurrent
 * callers share a single handle, and it reopens the file when the handle has been closed.
 */
package app.net;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * The SQLite file of one encrypted database; opened (and created) on first use only.
 */
public class KeyStore {
    public final Context context;
    public final String dbName;
    public SQLiteDatabase database;

    public KeyStore(Context context, String dbName) {
        this.context = context;
        this.dbName = dbName;
    }

    public synchronized SQLiteDatabase getDatabase() {
        if (database == null || !database.isOpen()) {
            // Private to the app, with no cursor factory.
            database = context.openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null);
        }
        return database;
    }
}
