/*
 * Static helpers that build strings and one-entry bundles, send text to app.net's debug log, and
 * compute a zoom offset; none of them keeps state.
 */
package app.util.text;

import android.os.Bundle;

/**
 * Small static helpers for bundles and strings, shared by the whole app.
 */
public class BundleUtils {

    public static StringBuilder newBuilder(String s) {
        return new StringBuilder(s);
    }

    public static String concat(String a, String b) {
        // String concatenation turns a null argument into the text null rather than throwing.
        return a + b;
    }

    // Appends, then debug-logs the whole text (app.net's log)
    public static void appendAndLog(StringBuilder sb, String s) {
        // The caller's builder keeps the appended text, and the log gets everything it holds so
        // far, not just s.
        sb.append(s);
        app.net.Logger.debug(sb.toString());
    }

    public static void logConcat(String a, String b) {
        app.net.Logger.debug(a + b);
    }

    // A one-entry bundle, e.g. the parameter of an analytics event.
    public static Bundle createBundle(String key, String value) {
        Bundle bundle = new Bundle();
        bundle.putString(key, value);
        return bundle;
    }

    // e.g. ("(", 3, ")") gives "(3)".
    public static String concatNumber(String prefix, int n, String suffix) {
        return prefix + n + suffix;
    }

    public static String concat(String a, int n) {
        return a + n;
    }

    /**
     * New offset of an edge while zooming by scale around pivot, so the pivot stays in place:
     * (a - scale) * pivot + scaledTranslate.
     */
    public static float computeAnchorOffset(float a, float scale, float pivot, float scaledTranslate) {
        // e.g. a 1, scale 2, pivot 100 and scaledTranslate 50 give (1 - 2) * 100 + 50 = -50.
        return (a - scale) * pivot + scaledTranslate;
    }
}
