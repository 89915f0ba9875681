package app.util.text;

/**
 * Small static helpers for bundles and strings, shared by the whole app.
 */
public class BundleUtils {

    public static StringBuilder newBuilder(String s) {
        return new StringBuilder(s);
    }

    public static String concat(String a, String b) {
        return a + b;
    }

    // Appends, then debug-logs the whole text (app.net's log)
    public static void appendAndLog(StringBuilder sb, String s) {
        sb.append(s);
        app.net.Logger.debug(sb.toString());
    }

    public static void logConcat(String a, String b) {
        app.net.Logger.debug(a + b);
    }
}
