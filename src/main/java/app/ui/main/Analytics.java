package app.ui.main;

import android.content.Context;
import android.os.Bundle;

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
}
