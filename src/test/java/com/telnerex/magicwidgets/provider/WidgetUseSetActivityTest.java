/*
 * Covers the chooser that links a placed widget to a stored preset. A test inserts timer presets,
 * opens WidgetUseSetActivity with a widget id and a WidgetSize ordinal, and waits on the main
 * looper for the list; picking a row must store a WidgetUseSetting, close the chooser and make the
 * provider draw the preset as a bitmap at that size. Rebinding a recycled holder and a missing
 * widget id are checked as well. The database singleton is closed and cleared after every test.
 */
package com.telnerex.magicwidgets.provider;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.huaji.aawe.R;
import com.telnerex.magicwidgets.db.DBDataManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowApplication;


import app.ui.main.Analytics;
import app.widget.core.WidgetStyle;
import app.widget.core.WidgetType;
import app.widget.model.WidgetConfig;
import app.widget.model.WidgetUseSetting;
import widget.provider.BaseWidgetProvider;
import widget.provider.WidgetSize;

import static com.huaji.aawe.MainLooperWait.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WidgetUseSetActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void closeDb() {
        DBDataManager.getInstance(context).close();
        DBDataManager.instance = null;
    }


    /**
     * Stores a Timer_Time_Center preset with the given text and returns its row id.
     */
    private long insertTimerPreset(String text) {
        WidgetConfig preset = new WidgetConfig();
        preset.widgetType = WidgetType.Timer;
        preset.style = WidgetStyle.Timer_Time_Center;
        preset.contentText = text;
        return DBDataManager.getInstance(context).getWidgetPresetDao().insert(preset);
    }

    @Test
    public void choosingTimerPresetStoresItAndWidgetShowsRenderedBitmap() throws Exception {
        DBDataManager db = DBDataManager.getInstance(context);
        long presetId = insertTimerPreset("Holiday");
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(context));
        // createWidget places a widget for the 4x2 provider with its empty layout and returns the
        // id the chooser is opened for.
        int widgetId = widgets.createWidget(MWWidget4x2Provider.class, R.layout.mw_widget_layout_4x2_empty);
        // Robolectric hands the chooser's update, sent to the 4x2 provider by name, to every provider
        // whose filter matches; their drawings at other sizes land in any order. A device does not.
        for (ShadowApplication.Wrapper receiver : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            // Without this, the last view recorded for the widget could be a drawing at another
            // size, and the width check below would fail at random.
            if (receiver.broadcastReceiver instanceof BaseWidgetProvider && !(receiver.broadcastReceiver instanceof MWWidget4x2Provider)) {
                context.unregisterReceiver(receiver.broadcastReceiver);
            }
        }

        // The size travels as an ordinal; SIZE_4X2 here must match the provider the widget was
        // placed with.
        Intent intent = new Intent(context, WidgetUseSetActivity.class)
                .putExtra("widget_id", widgetId).putExtra("widget_size", WidgetSize.SIZE_4X2.ordinal());
        WidgetUseSetActivity activity = Robolectric.buildActivity(WidgetUseSetActivity.class, intent).setup().get();
        // Rows are filled after the activity starts, so the test waits for the first holder before
        // clicking it.
        waitFor(() -> activity.recyclerView.findViewHolderForAdapterPosition(0) != null, 5000);
        activity.recyclerView.findViewHolderForAdapterPosition(0).itemView.performClick();

        // Choosing a preset finishes the chooser; the stored row is read only after that.
        waitFor(activity::isFinishing, 5000);
        WidgetUseSetting stored = db.getWidgetUseSettingDao().findByWidgetId(widgetId);
        assertEquals(presetId, stored.presetId);
        assertEquals(WidgetSize.SIZE_4X2, stored.widgetSize);
        // The widget is redrawn after the chooser closes, so the test waits until the placeholder
        // image is in its view.
        waitFor(() -> widgets.getViewFor(widgetId).findViewById(R.id.mw_placeholder) != null, 5000);
        ImageView placeholder = widgets.getViewFor(widgetId).findViewById(R.id.mw_placeholder);
        // The bitmap width equals the pixel width Analytics gives for SIZE_4X2, showing the preset
        // was rendered at the chosen size.
        assertEquals(Analytics.getWidgetPixelSize(context, WidgetSize.SIZE_4X2).getWidth(),
                ((BitmapDrawable) placeholder.getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void recycledRowShowsItsNewCard() throws Exception {
        // Two presets give two rows with different texts, so a rebind that kept the old card would
        // be visible.
        insertTimerPreset("First");
        insertTimerPreset("Second");
        Intent intent = new Intent(context, WidgetUseSetActivity.class)
                .putExtra("widget_id", 1).putExtra("widget_size", WidgetSize.SIZE_2X2.ordinal());
        WidgetUseSetActivity activity = Robolectric.buildActivity(WidgetUseSetActivity.class, intent).setup().get();
        waitFor(() -> activity.recyclerView.findViewHolderForAdapterPosition(1) != null, 5000);
        WidgetUseSetActivity.TemplateAdapter.BaseHolder first = (WidgetUseSetActivity.TemplateAdapter.BaseHolder)
                activity.recyclerView.findViewHolderForAdapterPosition(0);
        WidgetUseSetActivity.TemplateAdapter.BaseHolder second = (WidgetUseSetActivity.TemplateAdapter.BaseHolder)
                activity.recyclerView.findViewHolderForAdapterPosition(1);
        // The second row's text is the value the first holder must show once it is rebound.
        String secondText = ((TextView) second.previewView.findViewById(R.id.mw_text)).getText().toString();

        // The first row's holder is bound to the second card, as the list does when it recycles it
        activity.adapter.onBindViewHolder(first, 1);
        assertEquals(secondText, ((TextView) first.previewView.findViewById(R.id.mw_text)).getText().toString());
    }

    @Test
    public void missingWidgetIdClosesTheChooser() {
        // Without "widget_id" the chooser has no widget to configure and finishes at once.
        Intent intent = new Intent(context, WidgetUseSetActivity.class).putExtra("widget_size", 0);
        assertTrue(Robolectric.buildActivity(WidgetUseSetActivity.class, intent).setup().get().isFinishing());
    }
}
