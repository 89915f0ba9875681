/*
 * Drives the widget editor under Robolectric: each test opens WidgetEditActivity with a
 * WidgetConfig parcelled under "extra_data", works its panels through the activity's
 * package-visible fields, presses the toolbar save button and reads the preset table back through
 * DBDataManager. The database manager is a process-wide singleton, so closeDb closes it and clears
 * the static instance after every test; otherwise rows saved by one test would be counted by the
 * next test's getAll size checks. Provider refreshes are checked from the update broadcasts that
 * the shadow application records.
 */
package com.telnerex.magicwidgets.edit;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.huaji.aawe.R;
import com.telnerex.magicwidgets.base.ui.MWToolbar;
import com.telnerex.magicwidgets.db.DBDataManager;
import com.telnerex.magicwidgets.provider.MWWidget2x2Provider;
import com.telnerex.magicwidgets.provider.MWWidget4x4Provider;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import app.widget.dao.PresetDaoImpl;
import app.widget.core.WidgetStyle;
import app.widget.core.WidgetType;
import app.widget.model.WidgetConfig;
import app.widget.model.WidgetUseSetting;
import widget.provider.WidgetSize;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

// A tall window, so every setting panel is laid out
@Config(qualifiers = "w360dp-h2000dp")
@RunWith(RobolectricTestRunner.class)
public class WidgetEditActivityTest {
    /**
     * This is the same application object the activity runs in, so
     * DBDataManager.getInstance(context) returns the manager the editor wrote through.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void closeDb() {
        // Closing before nulling the static field releases the open database; nulling alone would
        // leave it open while the next test builds a second manager.
        DBDataManager.getInstance(context).close();
        DBDataManager.instance = null;
    }

    /**
     * The config is the editor's only input; setup takes the activity through create, start,
     * resume and visible.
     */
    private static WidgetEditActivity open(WidgetConfig config) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WidgetEditActivity.class)
                .putExtra("extra_data", config);
        WidgetEditActivity activity = Robolectric.buildActivity(WidgetEditActivity.class, intent).setup().get();
        // Work the activity posts while it starts only runs once the main looper is idled, so the
        // panels are filled before a test touches them.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    // The toolbar's save button
    private static void save(WidgetEditActivity activity) {
        ((MWToolbar) activity.findViewById(R.id.toolbar)).alwaysMenuContainer.getChildAt(0).performClick();
    }

    /**
     * Only type and style are set, which is the least the editor needs to save a preset; saving
     * this object yields one new row, as the first test checks.
     */
    private static WidgetConfig timerPreset() {
        WidgetConfig config = new WidgetConfig();
        config.widgetType = WidgetType.Timer;
        config.style = WidgetStyle.Timer_Time_Center;
        return config;
    }

    @Test
    public void newTimerPresetIsSavedWithChosenValues() {
        WidgetEditActivity activity = open(timerPreset());
        activity.textInput.editText.setText("Trip");
        RecyclerView colors = activity.colorSelector.findViewById(R.id.recyclerview);
        // Index 2 of the colour list is clicked, and the assertion reads colors[2] from the same
        // adapter, so the test holds whatever colour sits at that position.
        colors.findViewHolderForAdapterPosition(2).itemView.performClick();
        // The time editor is opened and confirmed without turning any wheel, so the dialog's
        // default date is what gets stored.
        activity.dateSelector.findViewById(R.id.time_edit).performClick();
        activity.dateSelector.dialog.findViewById(R.id.btn_confirm).performClick();
        // Choosing the hour unit is expected to store TimeUnit.HOURS as the preset's timeUnit.
        activity.dateSelector.unitGroup.check(R.id.time_unit_hour);
        save(activity);

        List<WidgetConfig> all = ((PresetDaoImpl) DBDataManager.getInstance(context).getWidgetPresetDao()).getAll();
        assertEquals(1, all.size());
        WidgetConfig saved = all.get(0);
        assertEquals(WidgetStyle.Timer_Time_Center, saved.style);
        assertEquals("Trip", saved.contentText);
        assertEquals(activity.colorSelector.adapter.colors[2], saved.fontColor);
        assertTrue(saved.countdown);
        // the wheel dialog's default countdown date: the end of this year
        Calendar date = Calendar.getInstance();
        // The current year is read before setTime overwrites the calendar with the saved date, so
        // the expectation is always December 31, hour 23, of the year the test runs in.
        int year = date.get(Calendar.YEAR);
        date.setTime(saved.countTime);
        assertEquals(Arrays.asList(year, Calendar.DECEMBER, 31, 23),
                Arrays.asList(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DATE), date.get(Calendar.HOUR_OF_DAY)));
        assertEquals(TimeUnit.HOURS, saved.timeUnit);
        // A successful save closes the editor; the no-style test checks the opposite.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void editedPresetIsUpdatedAndItsPlacedWidgetsRefreshed() {
        DBDataManager db = DBDataManager.getInstance(context);
        // The returned row id ties the placed widgets below to this preset.
        long id = db.getWidgetPresetDao().insert(timerPreset());
        // Each pair is a widget id and a WidgetSize ordinal: widget 7 is placed at 2x2 and widget
        // 9 at 4x4.
        int[][] placed = {{7, WidgetSize.SIZE_2X2.ordinal()}, {9, WidgetSize.SIZE_4X4.ordinal()}};
        for (int[] p : placed) {
            WidgetUseSetting use = new WidgetUseSetting();
            use.widgetId = p[0];
            use.presetId = id;
            // The ordinal is turned back into its enum constant with values()[ordinal].
            use.widgetSize = WidgetSize.values()[p[1]];
            db.getWidgetUseSettingDao().insert(use);
        }

        // The row is read back by id, so the editor gets a config that carries the stored id and
        // updates that row rather than adding one.
        WidgetEditActivity activity = open(((PresetDaoImpl) db.getWidgetPresetDao()).getById(id));
        activity.textInput.editText.setText("Exam");
        save(activity);

        assertEquals(1, ((PresetDaoImpl) db.getWidgetPresetDao()).getAll().size());
        assertEquals("Exam", ((PresetDaoImpl) db.getWidgetPresetDao()).getById(id).contentText);
        Map<String, int[]> updates = new HashMap<>();
        // Each update broadcast names one provider class and carries its widget ids; the map is
        // keyed by class name, so a later broadcast to the same provider would replace an earlier
        // one.
        for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if (AppWidgetManager.ACTION_APPWIDGET_UPDATE.equals(sent.getAction())) {
                updates.put(sent.getComponent().getClassName(), sent.getIntArrayExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS));
            }
        }
        // Exactly two providers are refreshed: one for each size that holds a widget using the
        // preset, and none for sizes that hold no such widget.
        assertEquals(2, updates.size());
        assertArrayEquals(new int[]{7}, updates.get(MWWidget2x2Provider.class.getName()));
        assertArrayEquals(new int[]{9}, updates.get(MWWidget4x4Provider.class.getName()));
    }

    // A custom widget has no preview until a style is picked; its background and display panels
    // are in the list all the same
    @Test
    public void customWidgetOffersBackgroundAndDisplayPanels() {
        // A bare WidgetConfig has no type or style, which is the custom-widget case.
        WidgetEditActivity activity = open(new WidgetConfig());
        // Being a direct child of settingsRecycler shows the panel was added to the settings list
        // even though no preview exists.
        assertSame(activity.settingsRecycler, activity.imageSelector.getParent());
        assertSame(activity.settingsRecycler, activity.displaySettings.getParent());
    }

    @Test
    public void saveWithoutStyleStoresNothing() {
        // With no style chosen, save must write no row and leave the editor open.
        WidgetEditActivity activity = open(new WidgetConfig());
        save(activity);
        assertTrue(((PresetDaoImpl) DBDataManager.getInstance(context).getWidgetPresetDao()).getAll().isEmpty());
        assertFalse(activity.isFinishing());
    }
}
