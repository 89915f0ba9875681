/*
 * Process-wide singleton over the mw_remote_config_zhcn preferences file. from creates it once
 * under the class lock, and BasePrefs opens the file only when it is first read or written.
 */
package app.base.store.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import app.base.prefs.BasePrefs;

/**
 * Remote-config values for Simplified Chinese; FontPickView reads the cloud font list
 * ({"font":[{"thumbUrl","name","url"}]}) under FONT_CONFIG_KEY.
 */
public class ChinesePrefs extends BasePrefs {

    public static final String FONT_CONFIG_KEY = "6038c05de4b01e735111834a";

    public static ChinesePrefs instance;

    public Context appContext;

    public ChinesePrefs(Context context) {
        // Only the application context is kept, so the static instance never holds on to an
        // activity.
        appContext = context.getApplicationContext();
    }

    public static synchronized ChinesePrefs from(Context context) {
        if (instance == null) {
            instance = new ChinesePrefs(context);
        }
        return instance;
    }

    @Override
    protected SharedPreferences createPreferences() {
        return openPreferences(appContext, "mw_remote_config_zhcn", true);
    }
}
