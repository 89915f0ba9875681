/*
 * Runs MainActivity under Robolectric against a real DBDataManager and drives the Presets tab by
 * touches and clicks, checking select mode, deletion together with placed widgets, and reloading
 * on a broadcast. open gets the database and a fresh TemplateDataManager, and closeDb closes the
 * database and clears the singleton so the next test builds a new one. insertPreset adds timer
 * presets with a chosen creation time, and openPresetsTab builds the activity and switches to tab
 * 1. waitFor is used wherever loading ends later than the call that started it.
 */
package app.preset.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.huaji.aawe.R;
import com.telnerex.magicwidgets.db.DBDataManager;
import com.telnerex.magicwidgets.main.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Arrays;
import java.util.Date;

import app.template.model.TemplateDataManager;
import app.widget.core.WidgetStyle;
import app.widget.core.WidgetType;
import app.widget.dao.PresetDaoImpl;
import app.widget.model.WidgetConfig;
import app.widget.model.WidgetUseSetting;
import widget.provider.WidgetSize;

import static com.huaji.aawe.MainLooperWait.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PresetFragmentTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private DBDataManager db;

    @Before
    public void open() {
        db = DBDataManager.getInstance(context);
        // Replaces the shared instance so no template state carries over between tests.
        TemplateDataManager.instance = new TemplateDataManager();
    }

    @After
    public void closeDb() {
        db.close();
        // Clearing the static instance makes the next getInstance open a fresh database.
        DBDataManager.instance = null;
    }


    /**
     * Only the text and the creation time vary; the returned id is the inserted row's id.
     */
    private long insertPreset(String text, long created) {
        WidgetConfig preset = new WidgetConfig();
        preset.widgetType = WidgetType.Timer;
        preset.style = WidgetStyle.Timer_Time_Center;
        preset.contentText = text;
        preset.createTime = new Date(created);
        return db.getWidgetPresetDao().insert(preset);
    }

    private static MainActivity openPresetsTab() throws InterruptedException {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Tab 1 is Presets; idling runs the queued show/hide commit.
        main.tabLayout.getTabAt(1).select();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** A finger's long press: down, held past the long-press timeout, then up. */
    private static void longPress(View view) {
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 5, 5, 0));
        // Advances the clock past the long-press timeout, with 500 ms to spare, while the finger
        // is still down, so the long-press callback fires before the up event.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 500));
        view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void selectedPresetsAreDeletedWithTheirPlacedWidgets() throws Exception {
        // Created at 1000 and 2000 ms; the list is expected newest first, so newer is at position
        // 0.
        long older = insertPreset("Old", 1000);
        long newer = insertPreset("New", 2000);
        // Two placed widgets, ids 5 and 6, both use the older preset; the same object is reused,
        // with only widgetId changed between the inserts.
        WidgetUseSetting use = new WidgetUseSetting();
        use.widgetId = 5;
        use.presetId = older;
        use.widgetSize = WidgetSize.SIZE_2X2;
        db.getWidgetUseSettingDao().insert(use);
        use.widgetId = 6;
        db.getWidgetUseSettingDao().insert(use);
        assertEquals(2, db.getWidgetUseSettingDao().countByPresetIds(Arrays.asList(older, newer)));
        MainActivity main = openPresetsTab();
        PresetFragment.PresetAdapter adapter = main.presetFragment.presetAdapter;
        waitFor(() -> adapter.getItemCount() == 2, 5000);
        assertEquals(newer, adapter.presets.get(0).first.id);

        waitFor(() -> main.presetFragment.recyclerView.findViewHolderForAdapterPosition(1) != null, 5000);
        // The long press on row 0 enters select mode with that row selected; the click on row 1
        // adds the second row, so the count shows "(2)".
        longPress(main.presetFragment.recyclerView.findViewHolderForAdapterPosition(0).itemView);
        // Waits again, because entering select mode can rebind the rows.
        waitFor(() -> main.presetFragment.recyclerView.findViewHolderForAdapterPosition(1) != null, 5000);
        main.presetFragment.recyclerView.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertTrue(main.selectMode);
        TextView delete = main.toolbar.alwaysMenuContainer.findViewById(R.id.toolbar_delete_btn);
        assertEquals("(2)", delete.getText().toString());
        // Deleting clears both presets and their placements, leaves select mode, and drops the
        // toolbar menu.
        delete.performClick();

        waitFor(() -> !main.selectMode, 5000);
        assertTrue(((PresetDaoImpl) db.getWidgetPresetDao()).getAll().isEmpty());
        // The placement of widget 5 was removed together with its preset.
        assertNull(db.getWidgetUseSettingDao().findByWidgetId(5));
        assertNull(main.toolbar.alwaysMenuContainer.findViewById(R.id.toolbar_delete_btn));
    }

    @Test
    public void savedPresetBroadcastReloadsTheList() throws Exception {
        MainActivity main = openPresetsTab();
        // Waits until the fragment has built its empty view, showing that the first (empty) load
        // has finished.
        waitFor(() -> main.presetFragment.emptyView != null, 5000);
        // Inserted directly, so the list only learns of it through the broadcast below.
        insertPreset("Saved elsewhere", 1000);
        // "on_preset_saved" is the local broadcast that makes the fragment reload its list.
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("on_preset_saved"));
        waitFor(() -> main.presetFragment.recyclerView.findViewHolderForAdapterPosition(0) != null, 5000);

        // A tap outside select mode opens the editor on that preset
        main.presetFragment.recyclerView.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The editor is started with the preset as a Parcelable under "extra_data".
        Intent edit = shadowOf(main).getNextStartedActivity();
        assertEquals("Saved elsewhere", ((WidgetConfig) edit.getParcelableExtra("extra_data")).contentText);
    }
}
