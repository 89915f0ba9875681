/*
 * Exercises the app database through DBDataManager's DAOs: presets, templates and placed widgets.
 * It also covers the chunking helper used for bulk work. Each test gets the singleton in open(),
 * and close() both closes the database and clears the static instance, so the next getInstance
 * builds a fresh manager. The round-trip checks compare every stored field as one list, so one
 * assertion covers enum, Date and TimeUnit conversion, and a failure shows all the fields side by
 * side.
 */
package com.telnerex.magicwidgets.db;

import app.widget.core.WidgetStyle;
import app.widget.core.WidgetType;
import app.widget.dao.PresetDaoImpl;
import app.widget.dao.TemplateDao;
import app.widget.dao.TemplateDaoImpl;
import app.widget.dao.WidgetDao;
import app.widget.model.WidgetConfig;
import app.widget.model.WidgetSettingsBean;
import app.widget.model.WidgetUseSetting;
import widget.provider.WidgetSize;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DBDataManagerTest {
    private DBDataManager db;

    @Before
    public void open() {
        db = DBDataManager.getInstance(RuntimeEnvironment.getApplication());
    }

    @After
    public void close() {
        db.close();
        // Without the reset, the next test would get the closed instance back.
        DBDataManager.instance = null;
    }

    private static WidgetConfig preset(long created) {
        WidgetConfig c = new WidgetConfig();
        c.widgetType = WidgetType.Timer;
        c.templateId = 42;
        c.style = WidgetStyle.Timer_Hour_Center;
        c.backgroundPath = "file:///android_asset/bg/transparent.png";
        c.contentText = "Holiday";
        c.fontColor = 0xFF112233;
        c.font = "fonts/anton.ttf";
        // Every field is set to a value other than its default, so a column that is not stored
        // would show up as a mismatch.
        c.countdown = false;
        c.countTime = new Date(1900000000000L);
        c.timeUnit = TimeUnit.HOURS;
        c.flags = 5;
        c.autoRefresh = true;
        // lastUpdated is one millisecond after createTime, so the two Date columns cannot be
        // swapped without failing.
        c.createTime = new Date(created);
        c.lastUpdated = new Date(created + 1);
        return c;
    }

    private static void assertSamePreset(WidgetConfig e, WidgetConfig a) {
        // Ids are included, so a read that returns a different row also fails.
        assertEquals(Arrays.asList(e.id, e.widgetType, e.templateId, e.style, e.backgroundPath,
                        e.contentText, e.fontColor, e.font, e.countdown, e.countTime, e.timeUnit, e.flags,
                        e.autoRefresh, e.createTime, e.lastUpdated),
                Arrays.asList(a.id, a.widgetType, a.templateId, a.style, a.backgroundPath,
                        a.contentText, a.fontColor, a.font, a.countdown, a.countTime, a.timeUnit, a.flags,
                        a.autoRefresh, a.createTime, a.lastUpdated));
    }

    @Test
    public void presetIsSavedReadUpdatedListedAndDeleted() {
        PresetDaoImpl dao = (PresetDaoImpl) db.getWidgetPresetDao();
        WidgetConfig older = preset(1000L);
        // insert returns the new row id, which the test writes back so that later updates and
        // deletes target this row.
        older.id = dao.insert(older);
        WidgetConfig newer = preset(2000L);
        newer.id = dao.insert(newer);
        assertTrue(older.id > 0);
        assertNotEquals(older.id, newer.id);
        assertSamePreset(older, dao.getById(older.id));

        older.contentText = "Exam";
        older.style = WidgetStyle.Timer_Time_Left;
        older.lastUpdated = new Date(5000L);
        // update returns the number of rows changed, which is 1 when the id matches.
        assertEquals(1, dao.update(older));
        assertSamePreset(older, dao.getById(older.id));

        List<WidgetConfig> all = dao.getAll();
        assertEquals(2, all.size());
        // getAll lists the presets newest first by creation time: newer (2000) comes before older
        // (1000).
        assertEquals(newer.id, all.get(0).id);
        assertEquals(older.id, all.get(1).id);

        // deleteAll returns the number of rows removed.
        assertEquals(1, dao.deleteAll(Collections.singletonList(older)));
        assertNull(dao.getById(older.id));
        assertEquals(1, dao.getAll().size());
    }

    @Test
    public void presetInsertWithKnownIdReplacesIt() {
        PresetDaoImpl dao = (PresetDaoImpl) db.getWidgetPresetDao();
        WidgetConfig c = preset(1000L);
        c.id = dao.insert(c);
        c.contentText = "Replaced";
        c.style = null;
        // Inserting with an id that already exists returns that same id and overwrites the row, so
        // the row count stays at 1.
        assertEquals(c.id, dao.insert(c));

        WidgetConfig read = dao.getById(c.id);
        assertEquals("Replaced", read.contentText);
        // a null style is stored as -1, which matches no style
        assertNull(read.style);
        assertEquals(1, dao.getAll().size());
    }

    private static WidgetSettingsBean template(long id, WidgetType type, long created) {
        WidgetSettingsBean b = new WidgetSettingsBean();
        // Template ids are set explicitly, not generated, so lookups by id can use known values.
        b.id = id;
        b.widgetType = type;
        b.style = type == WidgetType.Timer ? WidgetStyle.Timer_Time_Center : WidgetStyle.Calendar_Time_Left;
        b.backgroundPath = "http://127.0.0.1/bg/" + id + ".png";
        b.contentText = "Title " + id;
        b.fontColor = -1;
        b.font = "anton.ttf";
        b.countdown = true;
        b.countTime = new Date(1800000000000L);
        b.visible = true;
        b.createTime = new Date(created);
        b.lastUpdated = new Date(created + 5);
        b.timeUnit = TimeUnit.MINUTES;
        return b;
    }

    @Test
    public void templatesAreStoredAndReadByWidgetType() {
        TemplateDao dao = db.getWidgetTemplateDao();
        ((TemplateDaoImpl) dao).__insertionAdapterOfWidgetSettingsBean.insertAndReturnIdsArray(Arrays.asList(
                template(7, WidgetType.Timer, 100L), template(8, WidgetType.Calendar, 300L),
                template(9, WidgetType.Timer, 200L)));

        List<WidgetSettingsBean> timers = dao.getByWidgetType(WidgetType.Timer);
        assertEquals(2, timers.size());
        // Timer templates come back newest first: id 9 (created 200) before id 7 (created 100),
        // and the calendar row is left out.
        assertEquals(9, timers.get(0).id);
        assertEquals(7, timers.get(1).id);
        assertEquals(1, dao.getByWidgetType(WidgetType.Calendar).size());

        // The expected bean is rebuilt from the same inputs, so any stored field that comes back
        // different fails.
        WidgetSettingsBean e = template(7, WidgetType.Timer, 100L);
        WidgetSettingsBean a = dao.getById(7);
        assertEquals(Arrays.asList(e.id, e.widgetType, e.style, e.backgroundPath, e.contentText, e.fontColor,
                        e.font, e.countdown, e.countTime, e.visible, e.createTime, e.lastUpdated, e.timeUnit),
                Arrays.asList(a.id, a.widgetType, a.style, a.backgroundPath, a.contentText, a.fontColor,
                        a.font, a.countdown, a.countTime, a.visible, a.createTime, a.lastUpdated, a.timeUnit));
    }

    @Test
    public void placedWidgetIsFoundByWidgetIdAndByPreset() {
        WidgetDao dao = db.getWidgetUseSettingDao();
        WidgetUseSetting placed = new WidgetUseSetting();
        // Rows are keyed by widgetId, while presetId allows many widgets per preset.
        placed.widgetId = 31;
        placed.presetId = 4;
        placed.widgetSize = WidgetSize.SIZE_4X2;
        dao.insert(placed);
        WidgetUseSetting other = new WidgetUseSetting();
        other.widgetId = 32;
        other.presetId = 4;
        // other has no widgetSize, which exercises the null case checked below.
        dao.insert(other);

        WidgetUseSetting read = dao.findByWidgetId(31);
        assertEquals(4, read.presetId);
        assertEquals(WidgetSize.SIZE_4X2, read.widgetSize);
        // a null size is stored as -1 and reads back as 2x2
        assertEquals(WidgetSize.SIZE_2X2, dao.findByWidgetId(32).widgetSize);
        assertEquals(2, dao.findAllByPreset(4).size());

        // the same widget id again moves that widget to another preset
        placed.presetId = 5;
        // Inserting the same widgetId again replaces the row, so preset 4 is left with only widget
        // 32.
        dao.insert(placed);
        assertEquals(1, dao.findAllByPreset(4).size());
        assertEquals(5, dao.findByWidgetId(31).presetId);
    }

    @Test
    public void processInChunksHandsOverAtMostHundredAtATime() {
        List<Integer> items = new ArrayList<>();
        for (int i = 0; i < 250; i++) {
            items.add(i);
        }
        List<Integer> sizes = new ArrayList<>();
        List<Integer> seen = new ArrayList<>();
        // 250 items are expected to arrive as 100, 100 and 50.
        db.processInChunks(items, chunk -> {
            sizes.add(chunk.size());
            seen.addAll(chunk);
            if (sizes.size() == 1) {
                // The first chunk throws after it is recorded, and processInChunks must still hand
                // over the other two.
                throw new IllegalStateException("a failing chunk does not stop the rest");
            }
        });
        assertEquals(Arrays.asList(100, 100, 50), sizes);
        // seen holds the items in their original order, which shows the chunks keep order and do
        // not overlap or skip.
        assertEquals(items, seen);
    }
}
