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

    // app.net: the app's folder on external storage, and its short prefix (set on first use)
    public static String dirPrefix;

    public static String appDirName() {
        return com.telnerex.magicwidgets.MagicWidgetsApplication.appContext.getPackageName();
    }

    public static byte[] newBuffer() {
        return new byte[8192];
    }

    /**
     * Copies the stream to out; false when a known content length does not match what was read.
     */
    public static boolean copyStream(java.io.InputStream in, Long contentLength, java.io.OutputStream out, byte[] buffer) throws java.io.IOException {
        long total = 0;
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
            total += n;
        }
        out.flush();
        return contentLength == null || contentLength < 0 || total == contentLength;
    }
}
