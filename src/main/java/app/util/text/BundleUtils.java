package app.util.text;

/**
 * Small static helpers for bundles and strings, shared by the whole app.
 */
public class BundleUtils {
}
