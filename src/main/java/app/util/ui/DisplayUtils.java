/*
 * Static helpers that convert between dp and pixels and read screen size from the default display.
 * getScreenHeight uses getRealMetrics, which covers the full display including system bars.
 * getRealScreenHeight and getScreenWidth use getMetrics, which reports the area available to the
 * app.
 */
package app.util.ui;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.WindowManager;

public class DisplayUtils {
    /**
     * Null until the first portrait call to getScreenHeight. After that it holds the model check
     * for the rest of the process.
     */
    public static Boolean isMix2 = null;


    public static int dpToPx(Context context, float dp) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // Multiplies dp by the display density. For example, 10 dp at density 2.75 gives 27.5 px,
        // which rounds to 28.
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics);
        return Math.round(px);
    }

    public static int getScreenHeight(final Context context) {
        final DisplayMetrics metrics = new DisplayMetrics();
        ((WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRealMetrics(metrics);
        // The model override applies only in portrait, where height is greater than width.
        // Landscape always returns the measured height.
        if (metrics.heightPixels > metrics.widthPixels) {
            boolean mix2;
            if (isMix2 != null) {
                mix2 = isMix2.booleanValue();
            } else {
                isMix2 = ("mix 2".equals(Build.MODEL.toLowerCase()));
                mix2 = isMix2.booleanValue();
            }
            // For a model named "mix 2", in any letter case, the height is fixed at 2160 whatever
            // the metrics report.
            return mix2 ? 2160 : metrics.heightPixels;
        } else {
            return metrics.heightPixels;
        }
    }

    public static int getRealScreenHeight(final Context context) {
        final DisplayMetrics metrics = new DisplayMetrics();
        ((WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(metrics);
        return metrics.heightPixels;
    }


    public static int getScreenWidth(final Context context) {
        final DisplayMetrics metrics = new DisplayMetrics();
        ((WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(metrics);
        return metrics.widthPixels;
    }

    public static int pxToDp(Context context, float px) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // Divides by scaledDensity, which includes the user's font scale, so this is the exact
        // inverse of dpToPx only at font scale 1. For example, 28 px at 2.75 gives 10.18, which
        // rounds to 10.
        float dp = px / metrics.scaledDensity;
        return Math.round(dp);
    }
}
