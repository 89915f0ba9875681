/*
 * In-memory key/value map backed by one ContentValues inside Table. Nothing is persisted, so
 * values last only as long as the store.
 */
package app.net;

import android.content.ContentValues;

/**
 * The values a network task keeps while it runs (retry and redirect counters, headers): one row.
 */
public class SettingsStore {
    public final Table table = new Table();

    public void putInt(String key, int value) {
        table.values.put(key, value);
    }

    public int getInt(String key, int defValue) {
        // getAsInteger yields null for a missing key or a value it cannot convert, which then
        // gives defValue.
        Integer value = table.values.getAsInteger(key);
        return value != null ? value : defValue;
    }

    public void putString(String key, String value) {
        table.values.put(key, value);
    }

    public void remove(String key) {
        table.values.remove(key);
    }

    public static class Table {
        public final ContentValues values = new ContentValues();

        public void update(ContentValues changes) {
            // putAll overwrites keys that already exist.
            values.putAll(changes);
        }

        public ContentValues getValues() {
            return values;
        }
    }
}
