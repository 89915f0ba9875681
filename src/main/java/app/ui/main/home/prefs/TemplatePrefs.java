/*
 * Reads per-widget-type template counts from the mw_templates preferences file, opened through
 * BasePrefs with the application context when one is available.
 */
package app.ui.main.home.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import app.base.prefs.BasePrefs;
import app.widget.core.WidgetType;

public class TemplatePrefs extends BasePrefs {

    public static TemplatePrefs instance;

    public Context appContext;

    public TemplatePrefs(Context context) {
        Context applicationContext = context.getApplicationContext();
        appContext = null == applicationContext ? context : applicationContext;
    }

    @Override
    public SharedPreferences createPreferences() {
        return openPreferences(appContext, "mw_templates", true);
    }

    public int getTemplateCount(WidgetType widgetType) {
        // The key uses the lowercased type name, so Calendar reads k_t_t_c_calendar; a missing key
        // yields 0.
        String key = "k_t_t_c_" + widgetType.name().toLowerCase();
        return getPreferences().getInt(key, 0);
    }
}
