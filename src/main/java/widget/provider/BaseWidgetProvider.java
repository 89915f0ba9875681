/*
 * Drives home-screen widget updates for one fixed grid size chosen by each subclass. Clock
 * broadcasts and update requests in onReceive all lead into onUpdate, which runs at most once per
 * second per provider instance and walks every widget id. For each id it looks up the widget's
 * stored setting and then its preset, and builds RemoteViews in one of two ways: a calendar
 * layout, or a container that shows the preset drawn as a bitmap, with the background loaded into
 * a separate view. Widgets without a setting or preset, or whose build throws, get a size-matched
 * empty layout, and every layout opens the configuration activity on tap.
 */
package widget.provider;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Size;
import android.view.View;
import android.widget.RemoteViews;

import com.huaji.aawe.R;
import com.telnerex.magicwidgets.db.DBDataManager;
import com.telnerex.magicwidgets.provider.WidgetUseSetActivity;

import app.ui.main.Analytics;
import app.util.ui.DisplayUtils;
import app.widget.core.WidgetRender;
import app.widget.core.WidgetStyle;
import app.widget.core.WidgetType;
import app.widget.dao.PresetDao;
import app.widget.dao.PresetDaoImpl;
import app.widget.dao.WidgetDao;
import app.widget.model.WidgetConfig;
import app.widget.model.WidgetUseSetting;

public abstract class BaseWidgetProvider extends AppWidgetProvider {

    @Override
    public void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager, int appWidgetId, Bundle newOptions) {
        super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions);
    }

    @Override
    public void onDisabled(Context context) {
        super.onDisabled(context);
    }

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
        // TIME_TICK fires each minute, so the widgets follow the clock, and TIME_SET and
        // TIMEZONE_CHANGED cover manual clock changes. For APPWIDGET_UPDATE, super.onReceive may
        // already have run onUpdate, and the call below is then usually dropped by the one-second
        // throttle.
        String action = intent.getAction();
        if (TextUtils.equals("android.intent.action.TIME_TICK", action)
                || TextUtils.equals("android.intent.action.TIME_SET", action)
                || TextUtils.equals("android.intent.action.TIMEZONE_CHANGED", action)
                || TextUtils.equals("android.appwidget.action.APPWIDGET_UPDATE", action)) {
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            // Ids are fetched for the concrete subclass, so each size's provider refreshes only
            // its own widgets.
            ComponentName provider = new ComponentName(context, getClass());
            this.onUpdate(context, appWidgetManager, appWidgetManager.getAppWidgetIds(provider));
        }
    }

    /**
     * Time in milliseconds at the end of the last full onUpdate pass. It starts at 0, so the first
     * pass runs, and it lives on this instance only.
     */
    public long lastUpdateTime = 0L;

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        // Skips the whole batch, not single ids, when under 1000 ms have passed since the last
        // pass; e.g. a pass ending at t=5000 makes a call at t=5600 return with no widget touched.
        if (System.currentTimeMillis() - lastUpdateTime < 1000) {
            return;
        }
        for (int appWidgetId : appWidgetIds) {
            WidgetSize size = getWidgetSize();
            Intent configIntent = new Intent(context, WidgetUseSetActivity.class);
            configIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            configIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            configIntent.putExtra("widget_size", size.ordinal());
            configIntent.putExtra("widget_id", appWidgetId);

            // The widget id is the request code, so each widget gets its own PendingIntent; with
            // FLAG_UPDATE_CURRENT a repeat pass just refreshes the extras.
            PendingIntent configPendingIntent = PendingIntent.getActivity(context,
                    appWidgetId, configIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            try {
                WidgetDao widgetDao = DBDataManager.getInstance(context)
                        .getWidgetUseSettingDao();
                WidgetUseSetting setting = widgetDao.findByWidgetId(appWidgetId);
                if (setting != null) {
                    PresetDao presetDao = DBDataManager.getInstance(context)
                            .getWidgetPresetDao();
                    WidgetConfig preset = ((PresetDaoImpl) presetDao).getById(setting.presetId);
                    if (preset != null) {
                        RemoteViews views;
                        if (preset.widgetType == WidgetType.Calendar) {
                            views = Analytics.buildCalendarViews(context, preset, size, appWidgetId);
                        } else {
                            views = new RemoteViews(
                                    context.getPackageName(),
                                    R.layout.mw_widget_layout_container);
                            WidgetRender render = Analytics.createRender(preset);

                            View placeholderView = null;
                            if (render != null) {
                                // The background is hidden in the drawn bitmap because
                                // loadRemoteImage sets it separately on mw_bg in the RemoteViews.
                                render.putVisibility(R.id.mw_bg, View.INVISIBLE);
                                DisplayUtils.getScreenWidth(context);
                                // 4x4 inflates the template's large layout, 4x2 builds the wide
                                // view, and any other size falls back to the small view.
                                if (size == WidgetSize.SIZE_4X4) {
                                    WidgetStyle layoutStyle = render.template;
                                    if (layoutStyle != null) {
                                        placeholderView = render.inflateView(context, size,
                                                layoutStyle.largeLayoutRes, null);
                                    }
                                } else if (size == WidgetSize.SIZE_4X2) {
                                    placeholderView = render.createWideView(context, null);
                                } else {
                                    placeholderView = render.createSmallView(context, null);
                                }
                            }

                            Size widgetSize = Analytics.getWidgetPixelSize(context, size);

                            // The preset is drawn at the widget's pixel size into one bitmap,
                            // since RemoteViews cannot hold the inflated view itself.
                            Bitmap rootBitmap = Analytics.viewToBitmap(placeholderView, widgetSize.getWidth(), widgetSize.getHeight());
                            views.setImageViewBitmap(R.id.mw_placeholder, rootBitmap);

                            Analytics.loadRemoteImage(context, size, R.id.mw_bg, preset.backgroundPath, views, new int[]{appWidgetId});
                        }
                        // A null calendar build still reaches continue, so that widget keeps its
                        // previous content rather than getting the empty layout.
                        if (views != null) {
                            views.setOnClickPendingIntent(R.id.mw_layout_root, configPendingIntent);
                            if (appWidgetManager != null) {
                                appWidgetManager.updateAppWidget(appWidgetId, views);
                            }
                        }
                        continue;
                    }
                }
            } catch (Exception e) {
                // 出错时显示空布局
            }
            // Reached when no setting or preset exists for the id, or when any step above threw;
            // the empty layout is chosen by size, with 2x2 as the default.
            RemoteViews views = new RemoteViews(context.getPackageName(), size == WidgetSize.SIZE_4X4 ? R.layout.mw_widget_layout_4x4_empty : size == WidgetSize.SIZE_4X2 ? R.layout.mw_widget_layout_4x2_empty : R.layout.mw_widget_layout_2x2_empty);
            views.setOnClickPendingIntent(R.id.mw_widget_empty, configPendingIntent);
            if (appWidgetManager != null) {
                appWidgetManager.updateAppWidget(appWidgetId, views);
            }
        }
        // Set only after every id is handled, so the throttle window starts when the batch ends.
        lastUpdateTime = System.currentTimeMillis();
    }


    /**
     * Fixes the grid size of every widget this provider serves; it drives layout choice and is
     * sent to the configuration activity as an ordinal.
     */
    public abstract WidgetSize getWidgetSize();
}
