package app.widget.dao;

import android.database.Cursor;

import app.widget.converter.DateConverter;
import app.widget.converter.StyleConverter;
import app.widget.converter.TimeUnitConverter;
import app.widget.converter.WidgetTypeConverter;
import app.widget.model.WidgetConfig;

import e.s.h_2;
import e.s.j_2;
import e.u.a.f.f_2;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads and writes mw_widget_preset rows as WidgetConfig. Nulls and booleans are stored as plain
 * values by the converters, so some fields do not round-trip exactly.
 */
@SuppressWarnings("unchecked")
public final class PresetDaoImpl implements PresetDao {
    public final WidgetTypeConverter __widgetTypeConverter = new WidgetTypeConverter();

    public final StyleConverter __styleConverter = new StyleConverter();

    public final DateConverter __dateConverter = new DateConverter();

    public final TimeUnitConverter __timeUnitConverter = new TimeUnitConverter();

    public final h_2 __db;

    public final e.s.c_2<WidgetConfig> __insertionAdapterOfWidgetConfig;

    public final e.s.b<WidgetConfig> __deletionAdapterOfWidgetConfig;

    public final e.s.b<WidgetConfig> __updateAdapterOfWidgetConfig;


    public PresetDaoImpl(final h_2  __db) {
        this.__db = __db;
        this.__insertionAdapterOfWidgetConfig = new e.s.c_2<WidgetConfig>(__db) {
            @Override
            public String b() {
                // nullif(?, 0) turns an id of 0 into NULL, so SQLite assigns a new id. Any other
                // id is written as given, and OR REPLACE overwrites a row that already holds it.
                // For example, id 0 adds a row, while id 7 replaces row 7.
                return "INSERT OR REPLACE INTO `mw_widget_preset` (`id`,`widget_type`,`template_id`,`style`,`bg_image`,`content_text`,`font_color`,`font`,`countdown`,`count_time`,`time_unit`,`display_set`,`vip_widget`,`create_time`,`update_time`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void d(final f_2  stmt, final WidgetConfig value) {
                // Bind positions 1 to 15 must follow the column list order in the SQL above.
                // Adding or moving a column means renumbering every later bind.
                stmt.a.bindLong(1, value.id);
                final String _tmp = __widgetTypeConverter.toName(value.widgetType);
                if (_tmp == null) {
                    stmt.a.bindNull(2);
                } else {
                    stmt.a.bindString(2, _tmp);
                }
                stmt.a.bindLong(3, value.templateId);
                // A null style goes in as -1.
                final long _tmp_1 = __styleConverter.toCode(value.style);
                stmt.a.bindLong(4, _tmp_1);
                if (value.bgImage == null) {
                    stmt.a.bindNull(5);
                } else {
                    stmt.a.bindString(5, value.bgImage);
                }
                if (value.contentText == null) {
                    stmt.a.bindNull(6);
                } else {
                    stmt.a.bindString(6, value.contentText);
                }
                stmt.a.bindLong(7, value.fontColor);
                if (value.font == null) {
                    stmt.a.bindNull(8);
                } else {
                    stmt.a.bindString(8, value.font);
                }
                // Booleans are stored as 1 or 0. On read, any nonzero value counts as true.
                final int _tmp_2 = value.countdown ? 1 : 0;
                stmt.a.bindLong(9, _tmp_2);
                // A null countTime goes in as 0.
                final long _tmp_3 = __dateConverter.toMillis(value.countTime);
                stmt.a.bindLong(10, _tmp_3);
                // A null timeUnit goes in as the ordinal of DAYS.
                final int _tmp_4 = __timeUnitConverter.toOrdinal(value.timeUnit);
                stmt.a.bindLong(11, _tmp_4);
                stmt.a.bindLong(12, value.displaySet);
                final int _tmp_5 = value.vipWidget ? 1 : 0;
                stmt.a.bindLong(13, _tmp_5);
                final long _tmp_6 = __dateConverter.toMillis(value.createTime);
                stmt.a.bindLong(14, _tmp_6);
                final long _tmp_7 = __dateConverter.toMillis(value.updateTime);
                stmt.a.bindLong(15, _tmp_7);
            }
        };
        this.__deletionAdapterOfWidgetConfig = new e.s.b<WidgetConfig>(__db) {
            @Override
            public String b() {
                // Only the id is bound, so the other fields of the entity play no part in which
                // row is removed.
                return "DELETE FROM `mw_widget_preset` WHERE `id` = ?";
            }

            @Override
            public void d(final f_2  stmt, final WidgetConfig value) {
                stmt.a.bindLong(1, value.id);
            }
        };
        this.__updateAdapterOfWidgetConfig = new e.s.b<WidgetConfig>(__db) {
            @Override
            public String b() {
                // OR ABORT makes a constraint conflict fail this statement rather than replace a
                // row. The id is both assigned and used as the WHERE key, so a row keeps its id.
                return "UPDATE OR ABORT `mw_widget_preset` SET `id` = ?,`widget_type` = ?,`template_id` = ?,`style` = ?,`bg_image` = ?,`content_text` = ?,`font_color` = ?,`font` = ?,`countdown` = ?,`count_time` = ?,`time_unit` = ?,`display_set` = ?,`vip_widget` = ?,`create_time` = ?,`update_time` = ? WHERE `id` = ?";
            }

            @Override
            public void d(final f_2  stmt, final WidgetConfig value) {
                stmt.a.bindLong(1, value.id);
                final String _tmp = __widgetTypeConverter.toName(value.widgetType);
                if (_tmp == null) {
                    stmt.a.bindNull(2);
                } else {
                    stmt.a.bindString(2, _tmp);
                }
                stmt.a.bindLong(3, value.templateId);
                final long _tmp_1 = __styleConverter.toCode(value.style);
                stmt.a.bindLong(4, _tmp_1);
                if (value.bgImage == null) {
                    stmt.a.bindNull(5);
                } else {
                    stmt.a.bindString(5, value.bgImage);
                }
                if (value.contentText == null) {
                    stmt.a.bindNull(6);
                } else {
                    stmt.a.bindString(6, value.contentText);
                }
                stmt.a.bindLong(7, value.fontColor);
                if (value.font == null) {
                    stmt.a.bindNull(8);
                } else {
                    stmt.a.bindString(8, value.font);
                }
                final int _tmp_2 = value.countdown ? 1 : 0;
                stmt.a.bindLong(9, _tmp_2);
                final long _tmp_3 = __dateConverter.toMillis(value.countTime);
                stmt.a.bindLong(10, _tmp_3);
                final int _tmp_4 = __timeUnitConverter.toOrdinal(value.timeUnit);
                stmt.a.bindLong(11, _tmp_4);
                stmt.a.bindLong(12, value.displaySet);
                final int _tmp_5 = value.vipWidget ? 1 : 0;
                stmt.a.bindLong(13, _tmp_5);
                final long _tmp_6 = __dateConverter.toMillis(value.createTime);
                stmt.a.bindLong(14, _tmp_6);
                final long _tmp_7 = __dateConverter.toMillis(value.updateTime);
                stmt.a.bindLong(15, _tmp_7);
                // Position 16 fills the WHERE id. It is the same value as position 1, so the row
                // matched is the one being rewritten.
                stmt.a.bindLong(16, value.id);
            }
        };
    }


    public List<WidgetConfig> getAll() {
        // Rows come out newest first. A row whose createTime was null was stored as 0, so it sorts
        // last.
        final String _sql = "SELECT `mw_widget_preset`.`id` AS `id`, `mw_widget_preset`.`widget_type` AS `widget_type`, `mw_widget_preset`.`template_id` AS `template_id`, `mw_widget_preset`.`style` AS `style`, `mw_widget_preset`.`bg_image` AS `bg_image`, `mw_widget_preset`.`content_text` AS `content_text`, `mw_widget_preset`.`font_color` AS `font_color`, `mw_widget_preset`.`font` AS `font`, `mw_widget_preset`.`countdown` AS `countdown`, `mw_widget_preset`.`count_time` AS `count_time`, `mw_widget_preset`.`time_unit` AS `time_unit`, `mw_widget_preset`.`display_set` AS `display_set`, `mw_widget_preset`.`vip_widget` AS `vip_widget`, `mw_widget_preset`.`create_time` AS `create_time`, `mw_widget_preset`.`update_time` AS `update_time` FROM mw_widget_preset ORDER BY create_time desc";
        final j_2 _statement = j_2.r(_sql, 0);
        __db.b();
        final Cursor _cursor = e.s.n.b.b(__db, _statement, false, null);
        try {
            final int _cursorIndexOfId = c.a.a.a.a.M(_cursor, "id");
            final int _cursorIndexOfWidgetType = c.a.a.a.a.M(_cursor, "widget_type");
            final int _cursorIndexOfTemplateId = c.a.a.a.a.M(_cursor, "template_id");
            final int _cursorIndexOfStyle = c.a.a.a.a.M(_cursor, "style");
            final int _cursorIndexOfBgImage = c.a.a.a.a.M(_cursor, "bg_image");
            final int _cursorIndexOfContentText = c.a.a.a.a.M(_cursor, "content_text");
            final int _cursorIndexOfFontColor = c.a.a.a.a.M(_cursor, "font_color");
            final int _cursorIndexOfFont = c.a.a.a.a.M(_cursor, "font");
            final int _cursorIndexOfCountdown = c.a.a.a.a.M(_cursor, "countdown");
            final int _cursorIndexOfCountTime = c.a.a.a.a.M(_cursor, "count_time");
            final int _cursorIndexOfTimeUnit = c.a.a.a.a.M(_cursor, "time_unit");
            final int _cursorIndexOfDisplaySet = c.a.a.a.a.M(_cursor, "display_set");
            final int _cursorIndexOfVipWidget = c.a.a.a.a.M(_cursor, "vip_widget");
            final int _cursorIndexOfCreateTime = c.a.a.a.a.M(_cursor, "create_time");
            final int _cursorIndexOfUpdateTime = c.a.a.a.a.M(_cursor, "update_time");
            // The list is sized from the row count up front. An empty table gives an empty list,
            // never null.
            final List<WidgetConfig> _result = new ArrayList<WidgetConfig>(_cursor.getCount());
            // The cursor starts before the first row, so moveToNext visits every row exactly once.
            while (_cursor.moveToNext()) {
                final WidgetConfig _item;
                _item = new WidgetConfig();
                _item.id = _cursor.getLong(_cursorIndexOfId);
                final String _tmp;
                _tmp = _cursor.getString(_cursorIndexOfWidgetType);
                _item.widgetType = __widgetTypeConverter.toWidgetType(_tmp);
                _item.templateId = _cursor.getLong(_cursorIndexOfTemplateId);
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfStyle);
                // A stored style code that matches no style gives a null style.
                _item.style = __styleConverter.toStyle(_tmp_1);
                _item.bgImage = _cursor.getString(_cursorIndexOfBgImage);
                _item.contentText = _cursor.getString(_cursorIndexOfContentText);
                _item.fontColor = _cursor.getInt(_cursorIndexOfFontColor);
                _item.font = _cursor.getString(_cursorIndexOfFont);
                final int _tmp_2;
                _tmp_2 = _cursor.getInt(_cursorIndexOfCountdown);
                _item.countdown = _tmp_2 != 0;
                final long _tmp_3;
                _tmp_3 = _cursor.getLong(_cursorIndexOfCountTime);
                // A count_time of 0 reads back as an epoch Date, not as null.
                _item.countTime = __dateConverter.fromMillis(_tmp_3);
                final int _tmp_4;
                _tmp_4 = _cursor.getInt(_cursorIndexOfTimeUnit);
                // A time_unit outside the enum's range reads back as DAYS.
                _item.timeUnit = __timeUnitConverter.toTimeUnit(_tmp_4);
                _item.displaySet = _cursor.getInt(_cursorIndexOfDisplaySet);
                final int _tmp_5;
                _tmp_5 = _cursor.getInt(_cursorIndexOfVipWidget);
                _item.vipWidget = _tmp_5 != 0;
                final long _tmp_6;
                _tmp_6 = _cursor.getLong(_cursorIndexOfCreateTime);
                _item.createTime = __dateConverter.fromMillis(_tmp_6);
                final long _tmp_7;
                _tmp_7 = _cursor.getLong(_cursorIndexOfUpdateTime);
                _item.updateTime = __dateConverter.fromMillis(_tmp_7);
                _result.add(_item);
            }
            return _result;
        } finally {
            // This runs even when a conversion throws part way through the rows.
            _cursor.close();
            _statement.H();
        }
    }

    public WidgetConfig getById(final long id) {
        // Only the first matching row is read.
        final String _sql = "SELECT `mw_widget_preset`.`id` AS `id`, `mw_widget_preset`.`widget_type` AS `widget_type`, `mw_widget_preset`.`template_id` AS `template_id`, `mw_widget_preset`.`style` AS `style`, `mw_widget_preset`.`bg_image` AS `bg_image`, `mw_widget_preset`.`content_text` AS `content_text`, `mw_widget_preset`.`font_color` AS `font_color`, `mw_widget_preset`.`font` AS `font`, `mw_widget_preset`.`countdown` AS `countdown`, `mw_widget_preset`.`count_time` AS `count_time`, `mw_widget_preset`.`time_unit` AS `time_unit`, `mw_widget_preset`.`display_set` AS `display_set`, `mw_widget_preset`.`vip_widget` AS `vip_widget`, `mw_widget_preset`.`create_time` AS `create_time`, `mw_widget_preset`.`update_time` AS `update_time` FROM mw_widget_preset WHERE id=?";
        final j_2 _statement = j_2.r(_sql, 1);
        _statement.u(1, id);
        __db.b();
        final Cursor _cursor = e.s.n.b.b(__db, _statement, false, null);
        try {
            final int _cursorIndexOfId = c.a.a.a.a.M(_cursor, "id");
            final int _cursorIndexOfWidgetType = c.a.a.a.a.M(_cursor, "widget_type");
            final int _cursorIndexOfTemplateId = c.a.a.a.a.M(_cursor, "template_id");
            final int _cursorIndexOfStyle = c.a.a.a.a.M(_cursor, "style");
            final int _cursorIndexOfBgImage = c.a.a.a.a.M(_cursor, "bg_image");
            final int _cursorIndexOfContentText = c.a.a.a.a.M(_cursor, "content_text");
            final int _cursorIndexOfFontColor = c.a.a.a.a.M(_cursor, "font_color");
            final int _cursorIndexOfFont = c.a.a.a.a.M(_cursor, "font");
            final int _cursorIndexOfCountdown = c.a.a.a.a.M(_cursor, "countdown");
            final int _cursorIndexOfCountTime = c.a.a.a.a.M(_cursor, "count_time");
            final int _cursorIndexOfTimeUnit = c.a.a.a.a.M(_cursor, "time_unit");
            final int _cursorIndexOfDisplaySet = c.a.a.a.a.M(_cursor, "display_set");
            final int _cursorIndexOfVipWidget = c.a.a.a.a.M(_cursor, "vip_widget");
            final int _cursorIndexOfCreateTime = c.a.a.a.a.M(_cursor, "create_time");
            final int _cursorIndexOfUpdateTime = c.a.a.a.a.M(_cursor, "update_time");
            final WidgetConfig _result;
            // No matching row makes this return null.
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
                _result.bgImage = _cursor.getString(_cursorIndexOfBgImage);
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
                _result.displaySet = _cursor.getInt(_cursorIndexOfDisplaySet);
                final int _tmp_5;
                _tmp_5 = _cursor.getInt(_cursorIndexOfVipWidget);
                _result.vipWidget = _tmp_5 != 0;
                final long _tmp_6;
                _tmp_6 = _cursor.getLong(_cursorIndexOfCreateTime);
                _result.createTime = __dateConverter.fromMillis(_tmp_6);
                final long _tmp_7;
                _tmp_7 = _cursor.getLong(_cursorIndexOfUpdateTime);
                _result.updateTime = __dateConverter.fromMillis(_tmp_7);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.H();
        }
    }

    /**
     * Returns the total number of rows removed. An entity whose id matches no row adds 0, and an
     * empty list returns 0. A null list throws NullPointerException from the for-each.
     */
    public int deleteAll(final List<WidgetConfig> list) {
        int _total = 0;
        __db.b();
        __db.c();
        try {
            final e.s.b<WidgetConfig> _adapter = __deletionAdapterOfWidgetConfig;
            final f_2 _stmt = _adapter.a();
            try {
                // The same _stmt is rebound for each entity before it runs.
                for (WidgetConfig _entity : list) {
                    _adapter.d(_stmt, _entity);
                    _total += _stmt.d();
                }
            } finally {
                // This runs in finally, so it happens even when binding or executing throws.
                _adapter.c(_stmt);
            }
            // This line is reached only after every delete completes. If any delete throws, it is
            // skipped, while g() in the outer finally still runs.
            __db.l();
            return _total;
        } finally {
            __db.g();
        }
    }

    /**
     * Because of OR REPLACE, an existing row with the same non-zero id is overwritten rather than
     * rejected. An id of 0 gets a fresh id.
     */
    public long insert(final WidgetConfig widgetConfig) {
        __db.b();
        __db.c();
        try {
            final e.s.c_2<WidgetConfig> _adapter = __insertionAdapterOfWidgetConfig;
            final f_2 _stmt = _adapter.a();
            final long _result;
            try {
                _adapter.d(_stmt, widgetConfig);
                _result = _stmt.b();
            } finally {
                _adapter.c(_stmt);
            }
            // This is skipped when the insert throws; g() in finally runs either way.
            __db.l();
            return _result;
        } finally {
            __db.g();
        }
    }
}
