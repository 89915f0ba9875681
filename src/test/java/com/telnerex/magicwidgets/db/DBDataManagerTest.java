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
        DBDataManager.instance = null;
    }

    private static WidgetConfig preset(long created) {
        WidgetConfig c = new WidgetConfig();
        c.widgetType = WidgetType.Timer;
        c.presetId = 42;
        c.presetType = WidgetStyle.Timer_Hour_Center;
        c.backgroundPath = "file:///android_asset/bg/transparent.png";
        c.fontName = "Holiday";
        c.position = 0xFF112233;
        c.title = "fonts/anton.ttf";
        c.visible = false;
        c.expireDate = new Date(1900000000000L);
        c.refreshUnit = TimeUnit.HOURS;
        c.flags = 5;
        c.autoRefresh = true;
        c.startDate = new Date(created);
        c.lastUpdated = new Date(created + 1);
        return c;
    }

    private static void assertSamePreset(WidgetConfig e, WidgetConfig a) {
        assertEquals(Arrays.asList(e.widgetId, e.widgetType, e.presetId, e.presetType, e.backgroundPath,
                        e.fontName, e.position, e.title, e.visible, e.expireDate, e.refreshUnit, e.flags,
                        e.autoRefresh, e.startDate, e.lastUpdated),
                Arrays.asList(a.widgetId, a.widgetType, a.presetId, a.presetType, a.backgroundPath,
                        a.fontName, a.position, a.title, a.visible, a.expireDate, a.refreshUnit, a.flags,
                        a.autoRefresh, a.startDate, a.lastUpdated));
    }

    @Test
    public void presetIsSavedReadUpdatedListedAndDeleted() {
        PresetDaoImpl dao = (PresetDaoImpl) db.getWidgetPresetDao();
        WidgetConfig older = preset(1000L);
        older.widgetId = dao.insert(older);
        WidgetConfig newer = preset(2000L);
        newer.widgetId = dao.insert(newer);
        assertTrue(older.widgetId > 0);
        assertNotEquals(older.widgetId, newer.widgetId);
        assertSamePreset(older, dao.getById(older.widgetId));

        older.fontName = "Exam";
        older.presetType = WidgetStyle.Timer_Time_Left;
        older.lastUpdated = new Date(5000L);
        assertEquals(1, dao.update(older));
        assertSamePreset(older, dao.getById(older.widgetId));

        List<WidgetConfig> all = dao.getAll();
        assertEquals(2, all.size());
        assertEquals(newer.widgetId, all.get(0).widgetId);
        assertEquals(older.widgetId, all.get(1).widgetId);

        assertEquals(1, dao.deleteAll(Collections.singletonList(older)));
        assertNull(dao.getById(older.widgetId));
        assertEquals(1, dao.getAll().size());
    }

    @Test
    public void presetInsertWithKnownIdReplacesIt() {
        PresetDaoImpl dao = (PresetDaoImpl) db.getWidgetPresetDao();
        WidgetConfig c = preset(1000L);
        c.widgetId = dao.insert(c);
        c.fontName = "Replaced";
        c.presetType = null;
        assertEquals(c.widgetId, dao.insert(c));

        WidgetConfig read = dao.getById(c.widgetId);
        assertEquals("Replaced", read.fontName);
        // a null style is stored as -1, which matches no style
        assertNull(read.presetType);
        assertEquals(1, dao.getAll().size());
    }

    private static WidgetSettingsBean template(long id, WidgetType type, long created) {
        WidgetSettingsBean b = new WidgetSettingsBean();
        b.widgetId = id;
        b.widgetType = type;
        b.presetType = type == WidgetType.Timer ? WidgetStyle.Timer_Time_Center : WidgetStyle.Calendar_Time_Left;
        b.backgroundPath = "http://127.0.0.1/bg/" + id + ".png";
        b.title = "Title " + id;
        b.sortOrder = -1;
        b.label = "anton.ttf";
        b.autoRefresh = true;
        b.startDate = new Date(1800000000000L);
        b.visible = true;
        b.endDate = new Date(created);
        b.lastUpdated = new Date(created + 5);
        b.refreshUnit = TimeUnit.MINUTES;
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
        assertEquals(9, timers.get(0).widgetId);
        assertEquals(7, timers.get(1).widgetId);
        assertEquals(1, dao.getByWidgetType(WidgetType.Calendar).size());

        WidgetSettingsBean e = template(7, WidgetType.Timer, 100L);
        WidgetSettingsBean a = dao.getPresetDetail(7);
        assertEquals(Arrays.asList(e.widgetId, e.widgetType, e.presetType, e.backgroundPath, e.title, e.sortOrder,
                        e.label, e.autoRefresh, e.startDate, e.visible, e.endDate, e.lastUpdated, e.refreshUnit),
                Arrays.asList(a.widgetId, a.widgetType, a.presetType, a.backgroundPath, a.title, a.sortOrder,
                        a.label, a.autoRefresh, a.startDate, a.visible, a.endDate, a.lastUpdated, a.refreshUnit));
    }

    @Test
    public void placedWidgetIsFoundByWidgetIdAndByPreset() {
        WidgetDao dao = db.getWidgetUseSettingDao();
        WidgetUseSetting placed = new WidgetUseSetting();
        placed.widgetId = 31;
        placed.presetId = 4;
        placed.widgetSize = WidgetSize.SIZE_4X2;
        dao.insert(placed);
        WidgetUseSetting other = new WidgetUseSetting();
        other.widgetId = 32;
        other.presetId = 4;
        dao.insert(other);

        WidgetUseSetting read = dao.findByWidgetId(31);
        assertEquals(4, read.presetId);
        assertEquals(WidgetSize.SIZE_4X2, read.widgetSize);
        // a null size is stored as -1 and reads back as 2x2
        assertEquals(WidgetSize.SIZE_2X2, dao.findByWidgetId(32).widgetSize);
        assertEquals(2, dao.findAllByPreset(4).size());

        // the same widget id again moves that widget to another preset
        placed.presetId = 5;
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
        db.processInChunks(items, chunk -> {
            sizes.add(chunk.size());
            seen.addAll(chunk);
            if (sizes.size() == 1) {
                throw new IllegalStateException("a failing chunk does not stop the rest");
            }
        });
        assertEquals(Arrays.asList(100, 100, 50), sizes);
        assertEquals(items, seen);
    }
}
