/*
 * Room's concrete database for the three widget tables: it creates, drops and checks their schema,
 * sets up change tracking and lazily builds one DAO per table. Room calls createOpenHelper when
 * the database is built. The returned helper runs createAllTables and onCreate for a new file,
 * onValidateSchema to compare the live tables with the expected columns, and onOpen to store the
 * connection and start invalidation tracking. Each DAO getter creates its implementation on first
 * use under a lock on this database and caches it in a volatile field, so later calls return the
 * same object without locking.
 */
package com.telnerex.magicwidgets.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import app.widget.dao.PresetDao;
import app.widget.dao.PresetDaoImpl;
import app.widget.dao.TemplateDao;
import app.widget.dao.TemplateDaoImpl;
import app.widget.dao.WidgetDao;
import app.widget.dao.WidgetSettingDaoImpl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

@SuppressWarnings({"unchecked", "deprecation"})
public final class DBDataManager_Impl extends DBDataManager {
    // Cached DAOs, null until their getter first runs; volatile so the unlocked read in each
    // getter sees a fully constructed object.
    public volatile PresetDao widgetPresetDao;

    public volatile TemplateDao widgetTemplateDao;

    public volatile WidgetDao widgetUseSettingDao;

    // Registers the three table names with the tracker so that observers of queries on them are
    // told when writes change these tables; there are no shadow or view tables, hence the empty
    // maps.
    @Override
    public InvalidationTracker createInvalidationTracker() {
        final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "mw_widget_template","mw_widget_preset","mw_widget_use_setting");
    }

    @Override
    public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // Schema version 1; RoomOpenHelper compares it with the version stored in the file to
        // decide whether to create or migrate. The two strings after the delegate are the identity
        // hash it checks against room_master_table and a legacy hash it also accepts.
        final RoomOpenHelper _openHelper = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(SupportSQLiteDatabase _db) {
                // IF NOT EXISTS lets this run against a file that already holds the table. Column
                // defaults here must match the default strings in onValidateSchema, for example
                // content_text DEFAULT '' pairs with "''", or validation fails on open.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `mw_widget_template` (`id` INTEGER NOT NULL, `widget_type` TEXT, `style` INTEGER, `bg_image` TEXT, `content_text` TEXT DEFAULT '', `font_color` INTEGER NOT NULL, `font` TEXT, `countdown` INTEGER NOT NULL, `count_time` INTEGER, `vip_widget` INTEGER NOT NULL DEFAULT 0, `create_time` INTEGER, `update_time` INTEGER, `time_unit` INTEGER, PRIMARY KEY(`id`))");
                // Unlike template ids, preset ids are AUTOINCREMENT, and template_id defaults to
                // -1 for rows inserted without one.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `mw_widget_preset` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `widget_type` TEXT, `template_id` INTEGER NOT NULL DEFAULT -1, `style` INTEGER, `bg_image` TEXT DEFAULT '', `content_text` TEXT DEFAULT '', `font_color` INTEGER NOT NULL, `font` TEXT, `countdown` INTEGER NOT NULL, `count_time` INTEGER, `time_unit` INTEGER, `display_set` INTEGER NOT NULL, `vip_widget` INTEGER NOT NULL DEFAULT 0, `create_time` INTEGER, `update_time` INTEGER)");
                // One row per widget_id, holding a preset_id and an optional widget_size.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `mw_widget_use_setting` (`widget_id` INTEGER NOT NULL, `preset_id` INTEGER NOT NULL, `widget_size` INTEGER, PRIMARY KEY(`widget_id`))");
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // Row 42 holds the identity hash; it must equal the hash passed to RoomOpenHelper
                // after this delegate, or Room treats the file's schema as unknown on the next
                // open.
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '831256f7f82a967cd4236d8de8bb0797')");
            }

            // Used on destructive migration: drops only the three entity tables, then lets each
            // registered callback react.
            @Override
            public void dropAllTables(SupportSQLiteDatabase _db) {
                _db.execSQL("DROP TABLE IF EXISTS `mw_widget_template`");
                _db.execSQL("DROP TABLE IF EXISTS `mw_widget_preset`");
                _db.execSQL("DROP TABLE IF EXISTS `mw_widget_use_setting`");
                // mCallbacks holds the callbacks added on the builder and is null when none were
                // added.
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onDestructiveMigration(_db);
                    }
                }
            }

            // Runs only for a newly created file, after createAllTables.
            @Override
            public void onCreate(SupportSQLiteDatabase _db) {
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onCreate(_db);
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase _db) {
                // The connection is stored and the invalidation tracker initialised before any
                // builder callback's onOpen runs.
                mDatabase = _db;
                internalInitInvalidationTracker(_db);
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onOpen(_db);
                    }
                }
            }

            @Override
            public void onPreMigrate(SupportSQLiteDatabase _db) {
                // Room drops FTS sync triggers before a migration runs.
                DBUtil.dropFtsSyncTriggers(_db);
            }

            @Override
            public void onPostMigrate(SupportSQLiteDatabase _db) {
            }

            // Builds the expected columns for each table and compares them with what
            // TableInfo.read finds in the file. It returns a failed result holding both
            // descriptions at the first table that differs, checking the template, preset and
            // use-setting tables in that order.
            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
                final HashMap<String, TableInfo.Column> _columnsWidgetTemplate = new HashMap<String, TableInfo.Column>(13);
                // Column arguments are name, SQL type, NOT NULL flag, position in the primary key
                // (1 for the key column, 0 otherwise) and the default as SQL text or null.
                _columnsWidgetTemplate.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsWidgetTemplate.put("widget_type", new TableInfo.Column("widget_type", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsWidgetTemplate.put("style", new TableInfo.Column("style", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsWidgetTemplate.put("bg_image", new TableInfo.Column("bg_image", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                // Defaults are compared as text, so "''" must match DEFAULT '' in createAllTables,
                // just as "0" for vip_widget must match DEFAULT 0.
                _columnsWidgetTemplate.put("content_text", new TableInfo.Column("content_text", "TEXT", false, 0, "''", TableInfo.CREATED_FROM_ENTITY));
                _columnsWidgetTemplate.put("font_color", new TableInfo.Column("font_color", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsWidgetTemplate.put("font", new TableInfo.Column("font", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsWidgetTemplate.put("countdown", new TableInfo.Column("countdown", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsWidgetTemplate.put("count_time", new TableInfo.Column("count_time", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsWidgetTemplate.put("vip_widget", new TableInfo.Column("vip_widget", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
                _columnsWidgetTemplate.put("create_time", new TableInfo.Column("create_time", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsWidgetTemplate.put("update_time", new TableInfo.Column("update_time", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsWidgetTemplate.put("time_unit", new TableInfo.Column("time_unit", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                // No foreign keys or indices are expected; any present in the file make the
                // comparison fail.
                final HashSet<TableInfo.ForeignKey> _foreignKeysWidgetTemplate = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesWidgetTemplate = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoWidgetTemplate = new TableInfo("mw_widget_template", _columnsWidgetTemplate, _foreignKeysWidgetTemplate, _indicesWidgetTemplate);
                final TableInfo _existingWidgetTemplate = TableInfo.read(_db, "mw_widget_template");
                // equals compares name, columns, foreign keys and indices; a failed result makes
                // Room throw on open with this message.
                if (!_infoWidgetTemplate.equals(_existingWidgetTemplate)) {
                    return new RoomOpenHelper.ValidationResult(false, "mw_widget_template(com.telnerex.magicwidgets.db.entity.WidgetTemplateDB).\n"
                            + " Expected:\n" + _infoWidgetTemplate + "\n"
                            + " Found:\n" + _existingWidgetTemplate);
                }
                final HashMap<String, TableInfo.Column> _columnsWidgetPreset = new HashMap<String, TableInfo.Column>(15);
                _columnsWidgetPreset.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsWidgetPreset.put("widget_type", new TableInfo.Column("widget_type", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                // "-1" must match DEFAULT -1 on template_id in createAllTables.
                _columnsWidgetPreset.put("template_id", new TableInfo.Column("template_id", "INTEGER", true, 0, "-1", TableInfo.CREATED_FROM_ENTITY));
                _columnsWidgetPreset.put("style", new TableInfo.Column("style", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsWidgetPreset.put("bg_image", new TableInfo.Column("bg_image", "TEXT", false, 0, "''", TableInfo.CREATED_FROM_ENTITY));
                _columnsWidgetPreset.put("content_text", new TableInfo.Column("content_text", "TEXT", false, 0, "''", TableInfo.CREATED_FROM_ENTITY));
                _columnsWidgetPreset.put("font_color", new TableInfo.Column("font_color", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsWidgetPreset.put("font", new TableInfo.Column("font", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsWidgetPreset.put("countdown", new TableInfo.Column("countdown", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsWidgetPreset.put("count_time", new TableInfo.Column("count_time", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsWidgetPreset.put("time_unit", new TableInfo.Column("time_unit", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsWidgetPreset.put("display_set", new TableInfo.Column("display_set", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsWidgetPreset.put("vip_widget", new TableInfo.Column("vip_widget", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
                _columnsWidgetPreset.put("create_time", new TableInfo.Column("create_time", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsWidgetPreset.put("update_time", new TableInfo.Column("update_time", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysWidgetPreset = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesWidgetPreset = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoWidgetPreset = new TableInfo("mw_widget_preset", _columnsWidgetPreset, _foreignKeysWidgetPreset, _indicesWidgetPreset);
                final TableInfo _existingWidgetPreset = TableInfo.read(_db, "mw_widget_preset");
                if (!_infoWidgetPreset.equals(_existingWidgetPreset)) {
                    return new RoomOpenHelper.ValidationResult(false, "mw_widget_preset(com.telnerex.magicwidgets.db.entity.WidgetPreset).\n"
                            + " Expected:\n" + _infoWidgetPreset + "\n"
                            + " Found:\n" + _existingWidgetPreset);
                }
                final HashMap<String, TableInfo.Column> _columnsWidgetUseSetting = new HashMap<String, TableInfo.Column>(3);
                _columnsWidgetUseSetting.put("widget_id", new TableInfo.Column("widget_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsWidgetUseSetting.put("preset_id", new TableInfo.Column("preset_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsWidgetUseSetting.put("widget_size", new TableInfo.Column("widget_size", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysWidgetUseSetting = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesWidgetUseSetting = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoWidgetUseSetting = new TableInfo("mw_widget_use_setting", _columnsWidgetUseSetting, _foreignKeysWidgetUseSetting, _indicesWidgetUseSetting);
                final TableInfo _existingWidgetUseSetting = TableInfo.read(_db, "mw_widget_use_setting");
                if (!_infoWidgetUseSetting.equals(_existingWidgetUseSetting)) {
                    return new RoomOpenHelper.ValidationResult(false, "mw_widget_use_setting(com.telnerex.magicwidgets.db.entity.WidgetUseSet).\n"
                            + " Expected:\n" + _infoWidgetUseSetting + "\n"
                            + " Found:\n" + _existingWidgetUseSetting);
                }
                // All three tables matched.
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "831256f7f82a967cd4236d8de8bb0797", "b9fcdfeb724b19c8e193eee16c648bc1");
        // Room's open helper becomes the SQLite callback, so opening the file through the
        // factory's helper runs the create, migrate, validate and open steps above.
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
                .name(configuration.name)
                .callback(_openHelper)
                .build();
        // The factory comes from the configuration Room built, so a SQLite implementation chosen
        // on the builder is used here.
        final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
        return _helper;
    }

    // Empties the three tables in one transaction, then checkpoints the WAL and vacuums the file.
    @Override
    public void clearAllTables() {
        // Throws on the main thread unless the builder allowed main-thread queries, which
        // getInstance does.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            // The three deletes share one transaction, so either every table is emptied or, if a
            // statement throws, none are.
            super.beginTransaction();
            _db.execSQL("DELETE FROM `mw_widget_template`");
            _db.execSQL("DELETE FROM `mw_widget_preset`");
            _db.execSQL("DELETE FROM `mw_widget_use_setting`");
            super.setTransactionSuccessful();
        } finally {
            // endTransaction sits in finally, so a failed delete still rolls back before the
            // cleanup below runs and the exception propagates.
            super.endTransaction();
            // A full WAL checkpoint writes logged pages back into the main file so that VACUUM can
            // shrink it.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            // VACUUM cannot run inside a transaction, so it is skipped while a caller's outer
            // transaction is still open.
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    // Double-checked: the unlocked read returns the cached DAO, and the synchronized block ensures
    // one implementation is built per database. The other two getters follow the same pattern.
    @Override
    public PresetDao getWidgetPresetDao() {
        if (widgetPresetDao != null) {
            return widgetPresetDao;
        } else {
            synchronized (this) {
                if (widgetPresetDao == null) {
                    widgetPresetDao = new PresetDaoImpl(this);
                }
                return widgetPresetDao;
            }
        }
    }

    @Override
    public TemplateDao getWidgetTemplateDao() {
        if (widgetTemplateDao != null) {
            return widgetTemplateDao;
        } else {
            synchronized (this) {
                if (widgetTemplateDao == null) {
                    widgetTemplateDao = new TemplateDaoImpl(this);
                }
                return widgetTemplateDao;
            }
        }
    }

    @Override
    public WidgetDao getWidgetUseSettingDao() {
        if (widgetUseSettingDao != null) {
            return widgetUseSettingDao;
        } else {
            synchronized (this) {
                if (widgetUseSettingDao == null) {
                    widgetUseSettingDao = new WidgetSettingDaoImpl(this);
                }
                return widgetUseSettingDao;
            }
        }
    }
}
