/*
 * Key/value store over one table of the KeyStore's shared SQLite file. get and put fetch the
 * database from the KeyStore and first look the table up in sqlite_master. A missing table reads
 * as null and is created on the first put. Errors are swallowed and printed only when debug is
 * set. Table names go through Schema.quote, while keys and values are bound as arguments.
 */
package app.net;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * Byte values by key in one table (key TEXT PRIMARY KEY, value BLOB) of a KeyStore's database.
 */
public class DatabaseAccess {
    public final KeyStore keyStore;
    public final String tableName;
    /**
     * Read from Config.debugEnabled once at construction; a later change to that value does not
     * reach existing instances.
     */
    public boolean debug = Config.debugEnabled;
    public final Schema schema = new Schema();

    /**
     * dbName is not stored; the file used is whatever keyStore opens.
     */
    public DatabaseAccess(KeyStore keyStore, String dbName, String tableName) {
        this.keyStore = keyStore;
        this.tableName = tableName;
    }

    public SQLiteDatabase getDatabase() {
        return keyStore.getDatabase();
    }

    public static boolean tableExists(SQLiteDatabase db, String table) {
        // The table name is a bound argument here, so it needs no quoting.
        Cursor cursor = db.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table' AND name = ?", new String[]{table});
        try {
            return cursor.moveToFirst();
        } finally {
            cursor.close();
        }
    }

    /**
     * The value stored under key, or null when there is none (or no table yet).
     */
    public byte[] get(String key) {
        Cursor cursor = null;
        try {
            SQLiteDatabase db = getDatabase();
            if (!tableExists(db, tableName)) {
                return null;
            }
            cursor = db.query(Schema.quote(tableName), new String[]{"value"}, "key = ?", new String[]{key}, null, null, null);
            // key is the primary key, so at most one row matches.
            return cursor.moveToFirst() ? cursor.getBlob(0) : null;
        } catch (Exception e) {
            if (debug) {
                e.printStackTrace();
            }
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Stores (or replaces) the value under key, creating the table when missing; the row id, -1 on failure.
     */
    public long put(String key, byte[] value) {
        try {
            SQLiteDatabase db = getDatabase();
            if (!tableExists(db, tableName)) {
                schema.createTable(db, tableName);
            }
            ContentValues values = new ContentValues();
            values.put("key", key);
            values.put("value", value);
            // CONFLICT_REPLACE deletes any row with the same key and inserts a new one, so the row
            // id can change between puts.
            return db.insertWithOnConflict(Schema.quote(tableName), null, values, SQLiteDatabase.CONFLICT_REPLACE);
        } catch (Exception e) {
            if (debug) {
                e.printStackTrace();
            }
            return -1L;
        }
    }

    public static class Schema {
        public void createTable(SQLiteDatabase db, String table) {
            db.execSQL("CREATE TABLE IF NOT EXISTS " + quote(table) + " (key TEXT PRIMARY KEY, value BLOB)");
        }

        // Table names come from callers: quoted as SQL identifiers
        static String quote(String table) {
            // Inner quotes are doubled and the whole name is wrapped: my"t becomes "my""t" inside
            // quotes.
            return "\"" + table.replace("\"", "\"\"") + "\"";
        }
    }
}
