/*
 * Maps the app's current-language resource string to a display name and sets the process locale to
 * either Simplified Chinese or English. getCurrentLanguageName compares the resource value with
 * each table row's language code joined to its country suffix. isChinese checks that the result is
 * the Simplified Chinese entry, and applyLocale uses that check.
 */
package app.util.ui;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.TextUtils;

import com.huaji.aawe.R;
import com.telnerex.magicwidgets.MagicWidgetsApplication;

import java.util.Locale;

public class LocaleUtils {

    // Display name, language code, country suffix
    public static final String[][] LANGUAGES = new String[][]{
            {"Azərbaycan", "az", ""},
            {"Bahasa Indonesia", "in", ""},
            {"Bahasa Melayu", "ms", ""},
            {"čeština", "cs", ""},
            {"Deutsch", "de", ""},
            {"English", "en", ""},
            {"Español", "es", ""},
            {"Filipino", "fil", ""},
            {"Français", "fr", ""},
            {"Italiano", "it", ""},
            {"Magyar", "hu", ""},
            {"Nederlands", "nl", ""},
            {"Polski", "pl", ""},
            {"Português", "pt", ""},
            {"Română", "ro", ""},
            {"Tiếng Việt", "vi", ""},
            {"Türkçe", "tr", ""},
            {"Ελληνικά", "el", ""},
            {"ру́сский", "ru", ""},
            {"українська", "uk", ""},
            {"فارسی", "fa", ""},
            {"हिन्दी", "hi", ""},
            {"ภาษาไทย", "th", ""},
            {"বাংলা", "bn", ""},
            {"العربية", "ar", ""},
            {"한국어", "ko", ""},
            {"日本語", "ja", ""},
            {"简体中文", "zh", "cn"},
            {"繁體中文", "zh", "tw"},
    };


    /**
     * Every language except Simplified Chinese ends up as English here. Both the JVM default
     * locale and the given context's resource configuration are updated.
     */
    public static void applyLocale(Context context) {
        Locale locale = isChinese() ? Locale.CHINA : Locale.ENGLISH;
        Locale.setDefault(locale);
        Resources resources = context.getResources();
        Configuration config = resources.getConfiguration();
        config.locale = locale;
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }

    public static boolean isCurrentLanguage(String language) {
        // TextUtils.equals treats two nulls as equal and a single null as unequal, so no null
        // check is needed.
        return TextUtils.equals(getCurrentLanguageName(), language);
    }

    public static String getCurrentLanguageName() {
        // Always reads from the application context, whatever context was passed to applyLocale.
        String current = MagicWidgetsApplication.appContext.getResources().getString(R.string.mw_current_language);
        for (String[] languagePair : LANGUAGES) {
            // The comparison is case-sensitive. For example, the row zh plus tw matches "zhtw",
            // while rows with an empty suffix match the bare code, such as "de".
            if (TextUtils.equals(languagePair[1] + languagePair[2], current)) {
                return languagePair[0];
            }
        }
        // Returned for any resource value that matches no row.
        return "English";
    }

    public static boolean isChinese() {
        return isCurrentLanguage("简体中文");
    }
}
