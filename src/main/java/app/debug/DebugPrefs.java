/*
 * Lazily created singleton over a preferences file named sp_debug, opened through BasePrefs,
 * exposing the string stored under KEY_NO.
 */
package app.debug;

import android.content.Context;
import android.content.SharedPreferences;

import app.base.prefs.BasePrefs;

public class DebugPrefs extends BasePrefs {

    public static DebugPrefs instance;
    public Context context;

    public DebugPrefs(Context context) {
        // The application context is kept when one exists, so the long-lived singleton holds that
        // rather than the context passed in.
        Context appContext = context.getApplicationContext();
        this.context = appContext != null ? appContext : context;
    }

    public static DebugPrefs getInstance(Context context) {
        // Only the first call's context is used; later calls return the same instance whatever
        // context they pass.
        if (instance == null) {
            synchronized (DebugPrefs.class) {
                if (instance == null)
                    instance = new DebugPrefs(context);
            }
        }
        return instance;
    }

    @Override
    public SharedPreferences createPreferences() {
        return openPreferences(context, "sp_debug", true);
    }

    public String getNumber() {
        // Returns null when nothing has been stored under KEY_NO.
        return getPreferences().getString(KEY_NO, null);
    }

    public static final String KEY_NO = "k_no";

}
