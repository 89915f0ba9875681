/*
 * Process-wide preference store built on BasePrefs, backed by the "sp_cac" file and opened with
 * the application context.
 */
package app.ui;

import android.content.Context;
import android.content.SharedPreferences;

import app.base.prefs.BasePrefs;

public class AppPrefs extends BasePrefs {

    public static volatile AppPrefs instance = null;

    public Context appContext;

    public AppPrefs(Context context) {
        Context applicationContext = context.getApplicationContext();
        // Holding the application context keeps the singleton from retaining an activity; the
        // passed context is used only when none is returned.
        appContext = applicationContext == null ? context : applicationContext;
    }

    public static AppPrefs getInstance(Context context) {
        // Double-checked locking: volatile makes the published instance visible to all threads,
        // and only the first caller's context is ever used.
        if (instance == null) {
            synchronized (AppPrefs.class) {
                if (instance == null) {
                    instance = new AppPrefs(context);
                }
            }
        }
        return instance;
    }


    @Override
    public SharedPreferences createPreferences() {
        return openPreferences(appContext, "sp_cac", true);
    }

    public void setPrivacyAccepted(boolean accepted) {
        putBoolean("k_uapy", accepted);
    }

    // The consent screens' store ("uap", "uauep"): the same file as the instance.
    public static SharedPreferences get(Context context) {
        return getInstance(context).getPreferences();
    }

}
