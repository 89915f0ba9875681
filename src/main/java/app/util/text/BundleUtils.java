package app.util.text;

/**
 * Small static helpers for bundles and strings, shared by the whole app.
 */
public class BundleUtils {
    /**
     * New offset of an edge when zooming by scale around pivot, so the pivot point stays in place.
     */
    public static float computeAnchorOffset(float a, float scale, float pivot, float scaledTranslate) {
        return (a - scale) * pivot + scaledTranslate;
    }
}
