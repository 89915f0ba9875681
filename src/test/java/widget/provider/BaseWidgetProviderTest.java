/*
 * Checks what BaseWidgetProvider draws for a placed widget, using Robolectric's app-widget
 * manager, whose createWidget calls the provider and keeps the view it draws. A widget with no
 * stored use setting gets the empty layout; one linked to a 2x2 calendar preset gets the
 * calendar's week, time, date and battery views. The database singleton is closed and cleared
 * after each test.
 */
package widget.provider;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.huaji.aawe.R;
import com.telnerex.magicwidgets.db.DBDataManager;
import com.telnerex.magicwidgets.provider.MWWidget2x2Provider;
import com.telnerex.magicwidgets.provider.MWWidget4x2Provider;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

import app.widget.core.WidgetStyle;
import app.widget.core.WidgetType;
import app.widget.model.WidgetConfig;
import app.widget.model.WidgetUseSetting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BaseWidgetProviderTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * The shadow places widgets and returns the views the providers drew for them.
     */
    private final ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(context));

    @After
    public void closeDb() {
        DBDataManager.getInstance(context).close();
        DBDataManager.instance = null;
    }

    @Test
    public void placedWidgetWithoutPresetShowsEmptyLayout() {
        // No WidgetUseSetting exists for the new id, so the provider draws the empty layout and no
        // preset placeholder.
        int id = widgets.createWidget(MWWidget4x2Provider.class, R.layout.mw_widget_layout_container);
        View view = widgets.getViewFor(id);
        assertNotNull(view.findViewById(R.id.mw_widget_empty));
        assertNull(view.findViewById(R.id.mw_placeholder));
    }

    @Test
    public void calendarPresetAt2x2GivesItsCalendarViews() {
        WidgetConfig preset = new WidgetConfig();
        preset.widgetType = WidgetType.Calendar;
        preset.style = WidgetStyle.Calendar_Time_Default;
        // The font name is stored with the preset and decides which clock is placed in the time
        // slot.
        preset.font = "RobotoSlab-Bold";
        DBDataManager db = DBDataManager.getInstance(context);
        long presetId = db.getWidgetPresetDao().insert(preset);
        // The provider draws every placed widget of its class: the id is known before it exists.
        WidgetUseSetting use = new WidgetUseSetting();
        // In a fresh test environment the first widget created gets id 1, so this row matches the
        // widget created below.
        use.widgetId = 1;
        use.presetId = presetId;
        use.widgetSize = WidgetSize.SIZE_2X2;
        db.getWidgetUseSettingDao().insert(use);

        // The row must exist before createWidget, since the provider reads it while drawing the
        // new widget.
        int id = widgets.createWidget(MWWidget2x2Provider.class, R.layout.mw_widget_layout_2x2_empty);
        View view = widgets.getViewFor(id);
        // The empty layout is absent because the use setting links the widget to the calendar
        // preset.
        assertNull(view.findViewById(R.id.mw_widget_empty));
        assertNotNull(view.findViewById(R.id.mw_week));
        // the chosen font's clock is placed in the time slot, the date is drawn as an image
        assertNotNull(view.findViewById(R.id.mw_time));
        // The date placeholder image is shown while the text view stays INVISIBLE, keeping its
        // space in the layout.
        assertEquals(View.VISIBLE, view.findViewById(R.id.mw_date_placeholder).getVisibility());
        assertEquals(View.INVISIBLE, view.findViewById(R.id.mw_date).getVisibility());
        // Only the trailing percent sign is checked, since the battery level depends on the test
        // environment.
        assertTrue(((TextView) view.findViewById(R.id.mw_power)).getText().toString().endsWith("%"));
    }
}
