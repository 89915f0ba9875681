/*
 * Lazily opens and caches one SharedPreferences file per instance. getPreferences calls the
 * subclass's createPreferences on first use and keeps the result in preferences. The put helpers
 * then write through that cached object with apply, so each write returns before it reaches disk.
 */
package app.base.prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * A SharedPreferences file opened once: subclasses name the file in createPreferences(), callers
 * read it through getPreferences().
 */
public abstract class BasePrefs {

    public SharedPreferences preferences;

    protected abstract SharedPreferences createPreferences();

    public SharedPreferences getPreferences() {
        if (preferences == null) {
            preferences = createPreferences();
        }
        return preferences;
    }

    // The flag is passed as true by every caller; the file is always private to the app.
    protected SharedPreferences openPreferences(Context context, String fileName, boolean flag) {
        // Android caches the returned object per file name, so repeated opens of the same name
        // share one instance.
        return context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }

    public void putBoolean(String key, boolean value) {
        getPreferences().edit().putBoolean(key, value).apply();
    }

    public void putString(String key, String value) {
        getPreferences().edit().putString(key, value).apply();
    }
}
