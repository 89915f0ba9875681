/*
 * Caches WidgetSettingsBean rows in mw_widget_template through Room. It uses the same converter
 * classes as the preset table, so each field is stored and decoded by the same rules. The
 * constructor builds the insertion adapter once. The two reads acquire a fresh query on each call,
 * find columns by their SELECT aliases, and close the cursor and release the query in finally.
 * time_unit comes last in this table's column list, and visible is stored in vip_widget. The
 * insert binding and the read mapping must both follow that layout.
 */
package app.widget.dao;

import android.database.Cursor;

import app.widget.converter.DateConverter;
import app.widget.converter.StyleConverter;
import app.widget.converter.TimeUnitConverter;
import app.widget.converter.WidgetTypeConverter;
import app.widget.core.WidgetType;
import app.widget.model.WidgetSettingsBean;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

/**
 * Each instance works on the RoomDatabase passed to its constructor. The converters keep no state
 * and are shared by the insertion adapter and both reads.
 */
@SuppressWarnings("unchecked")
public final class TemplateDaoImpl implements TemplateDao {
    /**
     * Writes a type by enum name. A null type and an unknown stored name both round-trip through
     * this converter.
     */
    public final WidgetTypeConverter __widgetTypeConverter = new WidgetTypeConverter();

    /**
     * Null style is written as -1, and an unmatched code reads back as null.
     */
    public final StyleConverter __styleConverter = new StyleConverter();

    /**
     * Null dates are written as 0, which reads back as a Date at the epoch.
     */
    public final DateConverter __dateConverter = new DateConverter();

    /**
     * Null unit is written as DAYS. An out-of-range ordinal reads back as DAYS.
     */
    public final TimeUnitConverter __timeUnitConverter = new TimeUnitConverter();

    /**
     * Both reads assert against and query this database, and the constructor prepares its
     * statements on it.
     */
    public final RoomDatabase __db;

    /**
     * Its bind fills thirteen placeholders in the column order of its INSERT text, ending with
     * time_unit.
     */
    public final androidx.room.EntityInsertionAdapter<WidgetSettingsBean> __insertionAdapterOfWidgetSettingsBean;

    public final SharedSQLiteStatement __preparedStmtOfDeleteByWidgetType;

    /**
     * Creates the insertion adapter and the delete statement once, both tied to __db.
     */
    public TemplateDaoImpl(final RoomDatabase  __db) {
        this.__db = __db;
        this.__insertionAdapterOfWidgetSettingsBean = new androidx.room.EntityInsertionAdapter<WidgetSettingsBean>(__db) {
            @Override
            public String createQuery() {
                // id is a plain placeholder with no nullif, so every template is stored under the
                // id it carries, 0 included. OR REPLACE overwrites any row that conflicts with it.
                return "INSERT OR REPLACE INTO `mw_widget_template` (`id`,`widget_type`,`style`,`bg_image`,`content_text`,`font_color`,`font`,`countdown`,`count_time`,`vip_widget`,`create_time`,`update_time`,`time_unit`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(final SupportSQLiteStatement stmt, final WidgetSettingsBean value) {
                // The id is bound as given. Templates keep the ids they arrive with rather than
                // getting new keys here.
                stmt.bindLong(1, value.id);
                // Stored by name, so renaming a WidgetType constant makes older rows read back
                // with a null type.
                final String _tmp = __widgetTypeConverter.toName(value.widgetType);
                if (_tmp == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, _tmp);
                }
                // The style column holds the style's index field, with -1 for null.
                final long _tmp_1 = __styleConverter.toCode(value.style);
                stmt.bindLong(3, _tmp_1);
                // String columns keep null as SQL NULL, and getString returns null for it on read.
                if (value.backgroundPath == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.backgroundPath);
                }
                if (value.contentText == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.contentText);
                }
                stmt.bindLong(6, value.fontColor);
                if (value.font == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.font);
                }
                // Stored as 1 or 0. The reads treat any non-zero value as true.
                final int _tmp_2 = value.countdown ? 1 : 0;
                stmt.bindLong(8, _tmp_2);
                // A null countTime is stored as 0 milliseconds.
                final long _tmp_3 = __dateConverter.toMillis(value.countTime);
                stmt.bindLong(9, _tmp_3);
                // visible is written to vip_widget as 1 or 0. Both reads load it back from that
                // column.
                final int _tmp_4 = value.visible ? 1 : 0;
                stmt.bindLong(10, _tmp_4);
                // createTime is stored in milliseconds, 0 for null. This is the column both reads
                // order by.
                final long _tmp_5 = __dateConverter.toMillis(value.createTime);
                stmt.bindLong(11, _tmp_5);
                // lastUpdated goes to update_time in milliseconds, 0 for null.
                final long _tmp_6 = __dateConverter.toMillis(value.lastUpdated);
                stmt.bindLong(12, _tmp_6);
                // time_unit is placeholder 13, the last one, matching its place at the end of the
                // column list. A null unit becomes DAYS' ordinal.
                final int _tmp_7 = __timeUnitConverter.toOrdinal(value.timeUnit);
                stmt.bindLong(13, _tmp_7);
            }
        };
        this.__preparedStmtOfDeleteByWidgetType = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM mw_widget_template WHERE widget_type=?";
                return _query;
            }
        };
    }


    /**
     * Returns the templates of one type, newest create_time first. Templates saved with a null
     * createTime were stored as 0, so they come last. No match gives an empty list.
     */
    public List<WidgetSettingsBean> getByWidgetType(final WidgetType widgetType) {
        final String _sql = "SELECT `mw_widget_template`.`id` AS `id`, `mw_widget_template`.`widget_type` AS `widget_type`, `mw_widget_template`.`style` AS `style`, `mw_widget_template`.`bg_image` AS `bg_image`, `mw_widget_template`.`content_text` AS `content_text`, `mw_widget_template`.`font_color` AS `font_color`, `mw_widget_template`.`font` AS `font`, `mw_widget_template`.`countdown` AS `countdown`, `mw_widget_template`.`count_time` AS `count_time`, `mw_widget_template`.`vip_widget` AS `vip_widget`, `mw_widget_template`.`create_time` AS `create_time`, `mw_widget_template`.`update_time` AS `update_time`, `mw_widget_template`.`time_unit` AS `time_unit` FROM mw_widget_template WHERE widget_type=? ORDER BY create_time desc";
        // Acquired with one argument for the widget_type placeholder.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        // A null type is bound as the same text the insert adapter writes for a null type, so it
        // finds rows saved with no type.
        final String _tmp = __widgetTypeConverter.toName(widgetType);
        if (_tmp == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, _tmp);
        }
        // Room's check that this blocking read does not run inside a suspending transaction. It
        // runs before any cursor opens.
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = androidx.room.util.DBUtil.query(__db, _statement, false, null);
        // The try starts as soon as the cursor exists. Close and release then run even if a lookup
        // or conversion throws.
        try {
            // Columns are found by their SELECT aliases. A missing name throws rather than reading
            // the wrong column.
            final int _cursorIndexOfId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfWidgetType = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "widget_type");
            final int _cursorIndexOfStyle = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "style");
            final int _cursorIndexOfBgImage = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "bg_image");
            final int _cursorIndexOfContentText = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "content_text");
            final int _cursorIndexOfFontColor = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "font_color");
            final int _cursorIndexOfFont = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "font");
            final int _cursorIndexOfCountdown = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "countdown");
            final int _cursorIndexOfCountTime = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "count_time");
            final int _cursorIndexOfVipWidget = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "vip_widget");
            final int _cursorIndexOfCreateTime = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "create_time");
            final int _cursorIndexOfUpdateTime = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "update_time");
            final int _cursorIndexOfTimeUnit = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "time_unit");
            // Sized to the row count so the list does not grow while it fills.
            final List<WidgetSettingsBean> _result = new ArrayList<WidgetSettingsBean>(_cursor.getCount());
            // The cursor starts before the first row, so each row, the first included, is visited
            // once.
            while (_cursor.moveToNext()) {
                final WidgetSettingsBean _item;
                _item = new WidgetSettingsBean();
                _item.id = _cursor.getLong(_cursorIndexOfId);
                final String _tmp_1;
                _tmp_1 = _cursor.getString(_cursorIndexOfWidgetType);
                // A stored name that matches no WidgetType constant gives null.
                _item.widgetType = __widgetTypeConverter.toWidgetType(_tmp_1);
                final int _tmp_2;
                _tmp_2 = _cursor.getInt(_cursorIndexOfStyle);
                // A code that matches no WidgetStyle index gives null.
                _item.style = __styleConverter.toStyle(_tmp_2);
                _item.backgroundPath = _cursor.getString(_cursorIndexOfBgImage);
                _item.contentText = _cursor.getString(_cursorIndexOfContentText);
                _item.fontColor = _cursor.getInt(_cursorIndexOfFontColor);
                _item.font = _cursor.getString(_cursorIndexOfFont);
                final int _tmp_3;
                _tmp_3 = _cursor.getInt(_cursorIndexOfCountdown);
                // Any non-zero value counts as true.
                _item.countdown = _tmp_3 != 0;
                final long _tmp_4;
                _tmp_4 = _cursor.getLong(_cursorIndexOfCountTime);
                // A stored 0 becomes a Date at the epoch, not null.
                _item.countTime = __dateConverter.fromMillis(_tmp_4);
                final int _tmp_5;
                _tmp_5 = _cursor.getInt(_cursorIndexOfVipWidget);
                // vip_widget is loaded into visible, the inverse of the insert adapter's
                // placeholder 10.
                _item.visible = _tmp_5 != 0;
                final long _tmp_6;
                _tmp_6 = _cursor.getLong(_cursorIndexOfCreateTime);
                _item.createTime = __dateConverter.fromMillis(_tmp_6);
                final long _tmp_7;
                _tmp_7 = _cursor.getLong(_cursorIndexOfUpdateTime);
                _item.lastUpdated = __dateConverter.fromMillis(_tmp_7);
                final int _tmp_8;
                _tmp_8 = _cursor.getInt(_cursorIndexOfTimeUnit);
                // An ordinal outside TimeUnit's range, such as 9, falls back to DAYS.
                _item.timeUnit = __timeUnitConverter.toTimeUnit(_tmp_8);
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
     * Reads one template by id, decoded like getByWidgetType. No matching row returns null.
     */
    public WidgetSettingsBean getById(final long id) {
        final String _sql = "SELECT `mw_widget_template`.`id` AS `id`, `mw_widget_template`.`widget_type` AS `widget_type`, `mw_widget_template`.`style` AS `style`, `mw_widget_template`.`bg_image` AS `bg_image`, `mw_widget_template`.`content_text` AS `content_text`, `mw_widget_template`.`font_color` AS `font_color`, `mw_widget_template`.`font` AS `font`, `mw_widget_template`.`countdown` AS `countdown`, `mw_widget_template`.`count_time` AS `count_time`, `mw_widget_template`.`vip_widget` AS `vip_widget`, `mw_widget_template`.`create_time` AS `create_time`, `mw_widget_template`.`update_time` AS `update_time`, `mw_widget_template`.`time_unit` AS `time_unit` FROM mw_widget_template WHERE id=?";
        // Acquired with one argument for the single placeholder in WHERE id=?.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        _statement.bindLong(1, id);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = androidx.room.util.DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfWidgetType = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "widget_type");
            final int _cursorIndexOfStyle = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "style");
            final int _cursorIndexOfBgImage = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "bg_image");
            final int _cursorIndexOfContentText = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "content_text");
            final int _cursorIndexOfFontColor = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "font_color");
            final int _cursorIndexOfFont = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "font");
            final int _cursorIndexOfCountdown = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "countdown");
            final int _cursorIndexOfCountTime = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "count_time");
            final int _cursorIndexOfVipWidget = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "vip_widget");
            final int _cursorIndexOfCreateTime = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "create_time");
            final int _cursorIndexOfUpdateTime = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "update_time");
            final int _cursorIndexOfTimeUnit = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "time_unit");
            final WidgetSettingsBean _result;
            // moveToFirst positions on the first row only, so at most one template is decoded.
            if (_cursor.moveToFirst()) {
                _result = new WidgetSettingsBean();
                _result.id = _cursor.getLong(_cursorIndexOfId);
                // Same conversions as getByWidgetType, passed straight from the cursor without
                // temporaries. Each read uses its own column index, so their order does not
                // matter.
                _result.widgetType = __widgetTypeConverter.toWidgetType(_cursor.getString(_cursorIndexOfWidgetType));
                _result.style = __styleConverter.toStyle(_cursor.getInt(_cursorIndexOfStyle));
                _result.backgroundPath = _cursor.getString(_cursorIndexOfBgImage);
                _result.contentText = _cursor.getString(_cursorIndexOfContentText);
                _result.fontColor = _cursor.getInt(_cursorIndexOfFontColor);
                _result.font = _cursor.getString(_cursorIndexOfFont);
                _result.countdown = _cursor.getInt(_cursorIndexOfCountdown) != 0;
                _result.countTime = __dateConverter.fromMillis(_cursor.getLong(_cursorIndexOfCountTime));
                // vip_widget is loaded into visible, matching the insert adapter.
                _result.visible = _cursor.getInt(_cursorIndexOfVipWidget) != 0;
                _result.createTime = __dateConverter.fromMillis(_cursor.getLong(_cursorIndexOfCreateTime));
                _result.lastUpdated = __dateConverter.fromMillis(_cursor.getLong(_cursorIndexOfUpdateTime));
                // An out-of-range ordinal falls back to DAYS.
                _result.timeUnit = __timeUnitConverter.toTimeUnit(_cursor.getInt(_cursorIndexOfTimeUnit));
            } else {
                _result = null;
            }
            return _result;
        } finally {
            // Closes the cursor, then releases the query, on both paths.
            _cursor.close();
            _statement.release();
        }
    }
}
