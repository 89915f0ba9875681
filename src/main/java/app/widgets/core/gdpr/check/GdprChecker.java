/*
 * Decides from the device's SIM, network and locale country codes whether the country is in a
 * fixed set of EEA and UK codes.
 */
package app.widgets.core.gdpr.check;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * Tells whether the user is in a region where GDPR consent must be asked: the EEA and the UK.
 */
public class GdprChecker {

    // ISO 3166 codes of the EU, the other EEA states, and the UK.
    public static final Set<String> GDPR_COUNTRIES = new HashSet<>(Arrays.asList(
            "at", "be", "bg", "hr", "cy", "cz", "dk", "ee", "fi", "fr", "de", "gr", "hu", "ie", "it",
            "lv", "lt", "lu", "mt", "nl", "pl", "pt", "ro", "sk", "si", "es", "se",
            "is", "li", "no", "gb", "uk"));

    /**
     * The SIM's country decides first, then the network's, then the locale's.
     */
    public static boolean isRequired(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String country = tm.getSimCountryIso();
        // A null or empty code moves on to the next source; the locale country can still be empty,
        // which matches no code and yields false.
        if (TextUtils.isEmpty(country)) {
            country = tm.getNetworkCountryIso();
        }
        if (TextUtils.isEmpty(country)) {
            country = Locale.getDefault().getCountry();
        }
        // Lowercasing with Locale.US maps a code such as DE to de whatever the device language.
        return GDPR_COUNTRIES.contains(country.toLowerCase(Locale.US));
    }
}
