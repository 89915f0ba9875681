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
}
