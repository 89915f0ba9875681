package app.ui.main;

import android.content.Context;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import app.debug.DebugPrefs;

import app.util.log.Logger;

/**
 * The app's catch-all static helper. Its event methods stand in for the analytics service, which
 * is not part of this build: they write the event and its parameters to the log.
 */
public class Analytics {
    private static final String TAG = "Analytics";

    public static void logEvent(Context context, String event, Bundle params) {
        Logger.logInfo(TAG, event + (params == null ? "" : " " + params));
    }

    /**
     * Network operator MCC+MNC: the value entered on the debug screen when one is stored, else the
     * operator of the registered network ("" when unknown).
     */
    public static String getMcc(Context context) {
        String manual = DebugPrefs.getInstance(context).getNumber();
        if (!TextUtils.isEmpty(manual)) {
            return manual;
        }
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return tm == null ? "" : tm.getNetworkOperator();
    }
}
