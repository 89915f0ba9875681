/*
 * Reads and writes WidgetConfig rows in mw_widget_preset through Room, using the four converter
 * instances to turn each field into a column value and back. The constructor builds one adapter
 * for each kind of write. insert, update and deleteAll each open a transaction on __db and run
 * their adapter. Each marks the transaction successful only if nothing threw and ends it in
 * finally. getAll and getById acquire a query, run it through DBUtil, find columns by alias and
 * decode each row, then close the cursor and release the query in finally. The bind order in each
 * write adapter must follow the column list in its SQL, and the reads must apply the inverse
 * conversions, or values land in the wrong fields.
 */
package app.widget.dao;

import android.database.Cursor;

import app.widget.converter.DateConverter;
import app.widget.converter.StyleConverter;
import app.widget.converter.TimeUnitConverter;
import app.widget.converter.WidgetTypeConverter;
import app.widget.model.WidgetConfig;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

/**
 * Each instance works on the RoomDatabase passed to its constructor. The converters keep no state,
 * so one set serves all three adapters and both reads.
 */
@SuppressWarnings("unchecked")
public final class PresetDaoImpl implements PresetDao {
    /**
     * Writes a type by its enum name. A stored name that no longer matches a constant reads back
     * as null.
     */
    public final WidgetTypeConverter __widgetTypeConverter = new WidgetTypeConverter();

    /**
     * Writes a null style as -1. On read, a code that matches no WidgetStyle index gives null.
     */
    public final StyleConverter __styleConverter = new StyleConverter();

    /**
     * Writes a null Date as 0, and 0 reads back as a Date at the epoch. A null time therefore
     * comes back as a non-null Date.
     */
    public final DateConverter __dateConverter = new DateConverter();

    /**
     * Writes a null unit as DAYS' ordinal, 6. An ordinal outside TimeUnit.values(), such as 9,
     * reads back as DAYS.
     */
    public final TimeUnitConverter __timeUnitConverter = new TimeUnitConverter();

    /**
     * Every method asserts against this database and opens its transactions and queries on it. The
     * adapters also prepare their statements on it.
     */
    public final RoomDatabase __db;

    /**
     * Only insert() uses this adapter. Its bind fills fifteen placeholders in the column order of
     * its INSERT text.
     */
    public final androidx.room.EntityInsertionAdapter<WidgetConfig> __insertionAdapterOfWidgetConfig;

    /**
     * deleteAll() uses this adapter. It binds only the id, so the other fields of the configs
     * passed in have no effect.
     */
    public final androidx.room.EntityDeletionOrUpdateAdapter<WidgetConfig> __deletionAdapterOfWidgetConfig;

    /**
     * update() uses this adapter. It binds all fifteen columns plus the id again for the WHERE
     * clause.
     */
    public final androidx.room.EntityDeletionOrUpdateAdapter<WidgetConfig> __updateAdapterOfWidgetConfig;


    /**
     * Builds the three adapters once. Each adapter returns its SQL from createQuery and fills the
     * placeholders for one entity at a time in bind.
     */
    public PresetDaoImpl(final RoomDatabase  __db) {
        this.__db = __db;
        this.__insertionAdapterOfWidgetConfig = new androidx.room.EntityInsertionAdapter<WidgetConfig>(__db) {
            @Override
            public String createQuery() {
                // nullif(?, 0) turns an id of 0 into SQL NULL, so the table's key column decides
                // the stored id. A non-zero id is stored as given, and OR REPLACE removes any row
                // it conflicts with before writing.
                return "INSERT OR REPLACE INTO `mw_widget_preset` (`id`,`widget_type`,`template_id`,`style`,`bg_image`,`content_text`,`font_color`,`font`,`countdown`,`count_time`,`time_unit`,`display_set`,`vip_widget`,`create_time`,`update_time`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(final SupportSQLiteStatement stmt, final WidgetConfig value) {
                // This value feeds nullif, so binding 0 here leaves NULL in the id column.
                stmt.bindLong(1, value.id);
                // Types are stored by name, so renaming a WidgetType constant makes older rows
                // read back with a null type.
                final String _tmp = __widgetTypeConverter.toName(value.widgetType);
                if (_tmp == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, _tmp);
                }
                stmt.bindLong(3, value.templateId);
                // The style column holds the style's index field, with -1 for null.
                final long _tmp_1 = __styleConverter.toCode(value.style);
                stmt.bindLong(4, _tmp_1);
                // String columns keep null as SQL NULL, and getString returns null for it on read.
                if (value.backgroundPath == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.backgroundPath);
                }
                if (value.contentText == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.contentText);
                }
                stmt.bindLong(7, value.fontColor);
                if (value.font == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.font);
                }
                // Booleans are stored as 1 or 0. The reads treat any non-zero value as true.
                final int _tmp_2 = value.countdown ? 1 : 0;
                stmt.bindLong(9, _tmp_2);
                // A null countTime is stored as 0 milliseconds.
                final long _tmp_3 = __dateConverter.toMillis(value.countTime);
                stmt.bindLong(10, _tmp_3);
                // Stored by ordinal, so the value depends on TimeUnit's declaration order. A null
                // unit is stored as DAYS.
                final int _tmp_4 = __timeUnitConverter.toOrdinal(value.timeUnit);
                stmt.bindLong(11, _tmp_4);
                // The flags field is stored in display_set, the column the reads load into flags.
                stmt.bindLong(12, value.flags);
                // autoRefresh is stored in vip_widget as 1 or 0, and the reads load it from that
                // column.
                final int _tmp_5 = value.autoRefresh ? 1 : 0;
                stmt.bindLong(13, _tmp_5);
                final long _tmp_6 = __dateConverter.toMillis(value.createTime);
                stmt.bindLong(14, _tmp_6);
                // lastUpdated goes to update_time as milliseconds, with 0 for null.
                final long _tmp_7 = __dateConverter.toMillis(value.lastUpdated);
                stmt.bindLong(15, _tmp_7);
            }
        };
        this.__deletionAdapterOfWidgetConfig = new androidx.room.EntityDeletionOrUpdateAdapter<WidgetConfig>(__db) {
            @Override
            public String createQuery() {
                // Deletes by id alone. A config whose id matches no row deletes nothing and counts
                // 0.
                return "DELETE FROM `mw_widget_preset` WHERE `id` = ?";
            }

            @Override
            public void bind(final SupportSQLiteStatement stmt, final WidgetConfig value) {
                stmt.bindLong(1, value.id);
            }
        };
        this.__updateAdapterOfWidgetConfig = new androidx.room.EntityDeletionOrUpdateAdapter<WidgetConfig>(__db) {
            @Override
            public String createQuery() {
                // SET `id` and WHERE `id` both receive value.id, so a row's id never changes here.
                // Under OR ABORT a constraint failure throws, which lets update() skip its success
                // mark.
                return "UPDATE OR ABORT `mw_widget_preset` SET `id` = ?,`widget_type` = ?,`template_id` = ?,`style` = ?,`bg_image` = ?,`content_text` = ?,`font_color` = ?,`font` = ?,`countdown` = ?,`count_time` = ?,`time_unit` = ?,`display_set` = ?,`vip_widget` = ?,`create_time` = ?,`update_time` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(final SupportSQLiteStatement stmt, final WidgetConfig value) {
                // Placeholders 1 to 15 follow the insert adapter's binding, except that id is
                // bound directly rather than through nullif.
                stmt.bindLong(1, value.id);
                final String _tmp = __widgetTypeConverter.toName(value.widgetType);
                if (_tmp == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, _tmp);
                }
                stmt.bindLong(3, value.templateId);
                final long _tmp_1 = __styleConverter.toCode(value.style);
                stmt.bindLong(4, _tmp_1);
                if (value.backgroundPath == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.backgroundPath);
                }
                if (value.contentText == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.contentText);
                }
                stmt.bindLong(7, value.fontColor);
                if (value.font == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.font);
                }
                final int _tmp_2 = value.countdown ? 1 : 0;
                stmt.bindLong(9, _tmp_2);
                final long _tmp_3 = __dateConverter.toMillis(value.countTime);
                stmt.bindLong(10, _tmp_3);
                final int _tmp_4 = __timeUnitConverter.toOrdinal(value.timeUnit);
                stmt.bindLong(11, _tmp_4);
                stmt.bindLong(12, value.flags);
                final int _tmp_5 = value.autoRefresh ? 1 : 0;
                stmt.bindLong(13, _tmp_5);
                final long _tmp_6 = __dateConverter.toMillis(value.createTime);
                stmt.bindLong(14, _tmp_6);
                final long _tmp_7 = __dateConverter.toMillis(value.lastUpdated);
                stmt.bindLong(15, _tmp_7);
                // Placeholder 16 is the WHERE key that picks the row to rewrite.
                stmt.bindLong(16, value.id);
            }
        };
    }


    /**
     * Returns every preset, newest create_time first. A preset saved with a null createTime was
     * stored as 0, so it sorts last. An empty table gives an empty list, not null.
     */
    public List<WidgetConfig> getAll() {
        final String _sql = "SELECT `mw_widget_preset`.`id` AS `id`, `mw_widget_preset`.`widget_type` AS `widget_type`, `mw_widget_preset`.`template_id` AS `template_id`, `mw_widget_preset`.`style` AS `style`, `mw_widget_preset`.`bg_image` AS `bg_image`, `mw_widget_preset`.`content_text` AS `content_text`, `mw_widget_preset`.`font_color` AS `font_color`, `mw_widget_preset`.`font` AS `font`, `mw_widget_preset`.`countdown` AS `countdown`, `mw_widget_preset`.`count_time` AS `count_time`, `mw_widget_preset`.`time_unit` AS `time_unit`, `mw_widget_preset`.`display_set` AS `display_set`, `mw_widget_preset`.`vip_widget` AS `vip_widget`, `mw_widget_preset`.`create_time` AS `create_time`, `mw_widget_preset`.`update_time` AS `update_time` FROM mw_widget_preset ORDER BY create_time desc";
        // The SQL has no placeholders, so the query is acquired with zero arguments.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // Room's check that this blocking read does not run inside a suspending transaction. It
        // comes before the query so misuse fails before any cursor opens.
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = androidx.room.util.DBUtil.query(__db, _statement, false, null);
        // The try starts as soon as the cursor exists. Close and release in finally then run even
        // if a column lookup or conversion throws.
        try {
            // Columns are found by the aliases in the SELECT. A name missing from the result
            // throws instead of silently reading another column.
            final int _cursorIndexOfId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfWidgetType = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "widget_type");
            final int _cursorIndexOfTemplateId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "template_id");
            final int _cursorIndexOfStyle = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "style");
            final int _cursorIndexOfBgImage = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "bg_image");
            final int _cursorIndexOfContentText = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "content_text");
            final int _cursorIndexOfFontColor = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "font_color");
            final int _cursorIndexOfFont = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "font");
            final int _cursorIndexOfCountdown = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "countdown");
            final int _cursorIndexOfCountTime = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "count_time");
            final int _cursorIndexOfTimeUnit = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "time_unit");
            final int _cursorIndexOfDisplaySet = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "display_set");
            final int _cursorIndexOfVipWidget = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "vip_widget");
            final int _cursorIndexOfCreateTime = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "create_time");
            final int _cursorIndexOfUpdateTime = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "update_time");
            // Sized to the cursor's row count so the list does not grow while it fills.
            final List<WidgetConfig> _result = new ArrayList<WidgetConfig>(_cursor.getCount());
            // The cursor starts before the first row, so this loop visits each row once, the first
            // included.
            while (_cursor.moveToNext()) {
                final WidgetConfig _item;
                _item = new WidgetConfig();
                _item.id = _cursor.getLong(_cursorIndexOfId);
                final String _tmp;
                _tmp = _cursor.getString(_cursorIndexOfWidgetType);
                // A stored name that matches no WidgetType constant gives null.
                _item.widgetType = __widgetTypeConverter.toWidgetType(_tmp);
                _item.templateId = _cursor.getLong(_cursorIndexOfTemplateId);
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfStyle);
                // A code that matches no WidgetStyle index gives null.
                _item.style = __styleConverter.toStyle(_tmp_1);
                _item.backgroundPath = _cursor.getString(_cursorIndexOfBgImage);
                _item.contentText = _cursor.getString(_cursorIndexOfContentText);
                _item.fontColor = _cursor.getInt(_cursorIndexOfFontColor);
                _item.font = _cursor.getString(_cursorIndexOfFont);
                final int _tmp_2;
                _tmp_2 = _cursor.getInt(_cursorIndexOfCountdown);
                // Any non-zero value counts as true, for example 2 as well as 1.
                _item.countdown = _tmp_2 != 0;
                final long _tmp_3;
                _tmp_3 = _cursor.getLong(_cursorIndexOfCountTime);
                // A stored 0 becomes a Date at the epoch, not null.
                _item.countTime = __dateConverter.fromMillis(_tmp_3);
                final int _tmp_4;
                _tmp_4 = _cursor.getInt(_cursorIndexOfTimeUnit);
                // An ordinal outside TimeUnit's range falls back to DAYS instead of throwing.
                _item.timeUnit = __timeUnitConverter.toTimeUnit(_tmp_4);
                // display_set is loaded into flags, the inverse of the insert adapter's
                // placeholder 12.
                _item.flags = _cursor.getInt(_cursorIndexOfDisplaySet);
                final int _tmp_5;
                _tmp_5 = _cursor.getInt(_cursorIndexOfVipWidget);
                // vip_widget is loaded into autoRefresh, the inverse of placeholder 13.
                _item.autoRefresh = _tmp_5 != 0;
                final long _tmp_6;
                _tmp_6 = _cursor.getLong(_cursorIndexOfCreateTime);
                _item.createTime = __dateConverter.fromMillis(_tmp_6);
                final long _tmp_7;
                _tmp_7 = _cursor.getLong(_cursorIndexOfUpdateTime);
                _item.lastUpdated = __dateConverter.fromMillis(_tmp_7);
                _result.add(_item);
            }
            return _result;
        } finally {
            // The cursor is closed before the query is released, on success and on any exception.
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns the preset with this id, or null when there is none. It decodes each field the same
     * way getAll does.
     */
    public WidgetConfig getById(final long id) {
        final String _sql = "SELECT `mw_widget_preset`.`id` AS `id`, `mw_widget_preset`.`widget_type` AS `widget_type`, `mw_widget_preset`.`template_id` AS `template_id`, `mw_widget_preset`.`style` AS `style`, `mw_widget_preset`.`bg_image` AS `bg_image`, `mw_widget_preset`.`content_text` AS `content_text`, `mw_widget_preset`.`font_color` AS `font_color`, `mw_widget_preset`.`font` AS `font`, `mw_widget_preset`.`countdown` AS `countdown`, `mw_widget_preset`.`count_time` AS `count_time`, `mw_widget_preset`.`time_unit` AS `time_unit`, `mw_widget_preset`.`display_set` AS `display_set`, `mw_widget_preset`.`vip_widget` AS `vip_widget`, `mw_widget_preset`.`create_time` AS `create_time`, `mw_widget_preset`.`update_time` AS `update_time` FROM mw_widget_preset WHERE id=?";
        // Acquired with one argument for the single placeholder in WHERE id=?.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        _statement.bindLong(1, id);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = androidx.room.util.DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfWidgetType = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "widget_type");
            final int _cursorIndexOfTemplateId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "template_id");
            final int _cursorIndexOfStyle = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "style");
            final int _cursorIndexOfBgImage = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "bg_image");
            final int _cursorIndexOfContentText = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "content_text");
            final int _cursorIndexOfFontColor = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "font_color");
            final int _cursorIndexOfFont = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "font");
            final int _cursorIndexOfCountdown = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "countdown");
            final int _cursorIndexOfCountTime = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "count_time");
            final int _cursorIndexOfTimeUnit = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "time_unit");
            final int _cursorIndexOfDisplaySet = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "display_set");
            final int _cursorIndexOfVipWidget = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "vip_widget");
            final int _cursorIndexOfCreateTime = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "create_time");
            final int _cursorIndexOfUpdateTime = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "update_time");
            final WidgetConfig _result;
            // moveToFirst is false on an empty result, which leads to the null branch. Otherwise
            // only the first row is read.
            if(_cursor.moveToFirst()) {
                _result = new WidgetConfig();
                _result.id = _cursor.getLong(_cursorIndexOfId);
                final String _tmp;
                _tmp = _cursor.getString(_cursorIndexOfWidgetType);
                _result.widgetType = __widgetTypeConverter.toWidgetType(_tmp);
                _result.templateId = _cursor.getLong(_cursorIndexOfTemplateId);
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfStyle);
                _result.style = __styleConverter.toStyle(_tmp_1);
                _result.backgroundPath = _cursor.getString(_cursorIndexOfBgImage);
                _result.contentText = _cursor.getString(_cursorIndexOfContentText);
                _result.fontColor = _cursor.getInt(_cursorIndexOfFontColor);
                _result.font = _cursor.getString(_cursorIndexOfFont);
                final int _tmp_2;
                _tmp_2 = _cursor.getInt(_cursorIndexOfCountdown);
                _result.countdown = _tmp_2 != 0;
                final long _tmp_3;
                _tmp_3 = _cursor.getLong(_cursorIndexOfCountTime);
                _result.countTime = __dateConverter.fromMillis(_tmp_3);
                final int _tmp_4;
                _tmp_4 = _cursor.getInt(_cursorIndexOfTimeUnit);
                _result.timeUnit = __timeUnitConverter.toTimeUnit(_tmp_4);
                _result.flags = _cursor.getInt(_cursorIndexOfDisplaySet);
                final int _tmp_5;
                _tmp_5 = _cursor.getInt(_cursorIndexOfVipWidget);
                _result.autoRefresh = _tmp_5 != 0;
                final long _tmp_6;
                _tmp_6 = _cursor.getLong(_cursorIndexOfCreateTime);
                _result.createTime = __dateConverter.fromMillis(_tmp_6);
                final long _tmp_7;
                _tmp_7 = _cursor.getLong(_cursorIndexOfUpdateTime);
                _result.lastUpdated = __dateConverter.fromMillis(_tmp_7);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Deletes the row for each config's id inside one transaction and returns how many rows went.
     * For example, three configs where one id is unknown give 2, and an empty list gives 0.
     */
    public int deleteAll(final List<WidgetConfig> list) {
        int _total = 0;
        // The assertion runs before beginTransaction, so misuse fails without leaving a
        // transaction open.
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // One statement is rebound for each entity and released even when a delete throws.
            _total += __deletionAdapterOfWidgetConfig.handleMultiple(list);
            // This line is reached only after every delete completes. If any delete throws, it is
            // skipped, while endTransaction() in the outer finally still runs.
            __db.setTransactionSuccessful();
            return _total;
        } finally {
            // Commits only if setTransactionSuccessful ran. Otherwise every delete in the batch is
            // rolled back.
            __db.endTransaction();
        }
    }

    /**
     * Writes one config and returns the rowid SQLite reports for the row just written, inside its
     * own transaction.
     */
    public long insert(final WidgetConfig widgetConfig) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            final long _result = __insertionAdapterOfWidgetConfig.insertAndReturnId(widgetConfig);
            // This is skipped when the insert throws; endTransaction() in finally runs either way.
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            // Ends the transaction on both paths. Without the success mark the insert is rolled
            // back.
            __db.endTransaction();
        }
    }

    /**
     * Rewrites the row whose id equals widgetConfig's id and returns the number of rows changed
     * (0 when no row holds that id).
     */
    public int update(final WidgetConfig widgetConfig) {
        // Holds the count handle() reports for this single config.
        int _total = 0;
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // A constraint failure under OR ABORT throws here. That skips the success mark, and
            // endTransaction then rolls back.
            _total += __updateAdapterOfWidgetConfig.handle(widgetConfig);
            __db.setTransactionSuccessful();
            return _total;
        } finally {
            __db.endTransaction();
        }
    }
}
