/*
 * Process-wide singleton over the mw_remote_config preferences file. from creates it once under
 * the class lock, and BasePrefs opens the file only when it is first read or written.
 */
package app.base.store.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import app.base.prefs.BasePrefs;

/**
 * Remote-config values for every language other than Simplified Chinese; FontPickView reads the cloud font list
 * ({"font":[{"thumbUrl","name","url"}]}) under FONT_CONFIG_KEY.
 */
public class GlobalPrefs extends BasePrefs {

    public static final String FONT_CONFIG_KEY = "6038c087e4b01e735111834b";

    public static GlobalPrefs instance;

    public Context appContext;

    public GlobalPrefs(Context context) {
        // Only the application context is kept, so the static instance never holds on to an
        // activity.
        appContext = context.getApplicationContext();
    }

    public static synchronized GlobalPrefs from(Context context) {
        if (instance == null) {
            instance = new GlobalPrefs(context);
        }
        return instance;
    }

    @Override
    protected SharedPreferences createPreferences() {
        return openPreferences(appContext, "mw_remote_config", true);
    }
}
