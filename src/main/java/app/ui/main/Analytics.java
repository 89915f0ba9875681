package app.ui.main;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.BatteryManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Size;
import android.view.View;
import android.widget.RemoteViews;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.AppWidgetTarget;

import app.util.log.Logger;
import app.util.ui.DisplayUtils;
import widget.provider.WidgetSize;

import java.io.File;
import java.util.Date;
import java.util.concurrent.TimeUnit;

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
     * Pixel size of a home-screen widget: 2x2 is a 150dp square, 4x2 twice as wide, 4x4 twice
     * both ways.
     */
    public static Size getWidgetPixelSize(Context context, WidgetSize size) {
        int cell = DisplayUtils.dpToPx(context, 150f);
        switch (size) {
            case SIZE_4X2:
                return new Size(cell * 2, cell);
            case SIZE_4X4:
                return new Size(cell * 2, cell * 2);
            case SIZE_2X2:
            default:
                return new Size(cell, cell);
        }
    }

    /**
     * Battery percent 0-100 from the sticky battery broadcast; 0 when there is none.
     */
    public static int getBatteryLevel(Context context) {
        Intent intent = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (intent == null) return 0;
        int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
        int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
        return scale > 0 ? level * 100 / scale : 0;
    }

    /**
     * Lays the view out at exactly w x h and draws it into a bitmap; null for a null view.
     */
    public static Bitmap viewToBitmap(View view, int w, int h) {
        if (view == null) return null;
        view.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, w, h);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Whole units between now and target, never negative. A countdown counts the unit it is in as
     * left (3 days ahead shows 3 until the target), a count-up counts only units gone by.
     */
    public static long calcTimeCount(boolean countDown, Date target, TimeUnit unit) {
        long diff = countDown ? target.getTime() - System.currentTimeMillis() : System.currentTimeMillis() - target.getTime();
        if (diff <= 0) return 0;
        long unitMs = unit.toMillis(1);
        return countDown ? (diff + unitMs - 1) / unitMs : diff / unitMs;
    }

    /**
     * Loads an image (asset uri, file path or URL) at the widget's pixel size, center-cropped with
     * 15dp corners, into the image view of home-screen widgets.
     */
    public static void loadRemoteImage(Context context, WidgetSize size, int viewId, String path, RemoteViews views, int... widgetIds) {
        Size pixelSize = getWidgetPixelSize(context, size);
        int radius = DisplayUtils.dpToPx(context, 15f);
        Glide.with(context.getApplicationContext()).asBitmap().load(path)
                .override(pixelSize.getWidth(), pixelSize.getHeight())
                .apply(new RequestOptions().transform(new CenterCrop(), new RoundedCorners(radius)))
                .into(new AppWidgetTarget(context, viewId, views, widgetIds));
    }

    public static boolean fileExists(String path) {
        return !TextUtils.isEmpty(path) && new File(path).exists();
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

    /**
     * A style group of the editor's style list was expanded or collapsed.
     */
    public static void logStyleGroupToggle(String widgetTypeName, boolean expanded) {
        Bundle params = new Bundle();
        params.putString("style_group_" + widgetTypeName, expanded ? "expand" : "collapse");
        logEvent(null, "click", params);
    }
}
