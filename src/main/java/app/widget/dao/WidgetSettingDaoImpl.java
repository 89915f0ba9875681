/*
 * Room data-access object for the mw_widget_use_setting table, which links each placed widget id
 * to a preset id and a size. insert writes rows; findByWidgetId reads one row, findAllByPreset
 * reads a list, and countByPresetIds and deleteByPresetIds count or delete by a list of preset
 * ids. The size is stored as a WidgetSize ordinal and rebuilt on read, with -1 or any out-of-range
 * value becoming SIZE_2X2. Each read closes its cursor and releases its statement in finally.
 */
package app.widget.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import widget.provider.WidgetSize;
import app.widget.converter.PlaceholderConverter;
import app.widget.model.WidgetUseSetting;

import java.util.ArrayList;
import java.util.List;

public final class WidgetSettingDaoImpl implements WidgetDao {
    public final RoomDatabase database;

    /**
     * Builds the INSERT statement and binds each entity's three columns in order.
     */
    public final EntityInsertionAdapter<WidgetUseSetting> insertAdapter;

    public final PlaceholderConverter sizeConverter = new PlaceholderConverter();

    public WidgetSettingDaoImpl(RoomDatabase database) {
        this.database = database;
        this.insertAdapter = new EntityInsertionAdapter<WidgetUseSetting>(database) {
            @Override
            public String createQuery() {
                // OR REPLACE turns a conflicting insert into an overwrite of the existing row
                // instead of an error.
                return "INSERT OR REPLACE INTO `mw_widget_use_setting` (`widget_id`,`preset_id`,`widget_size`) VALUES (?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, WidgetUseSetting entity) {
                statement.bindLong(1, entity.widgetId);
                statement.bindLong(2, entity.presetId);
                // a missing size is stored as -1
                long size = entity.widgetSize == null ? -1 : entity.widgetSize.ordinal();
                // Ordinals tie the stored number to WidgetSize's declaration order, so reordering
                // that enum changes the meaning of existing rows.
                statement.bindLong(3, size);
            }
        };
    }

    @Override
    public void insert(WidgetUseSetting data) {
        // The write runs in its own transaction; if insert throws before setTransactionSuccessful,
        // endTransaction in finally rolls it back.
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            this.insertAdapter.insert(data);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public WidgetUseSetting findByWidgetId(long id) {
        final String sql = "SELECT `mw_widget_use_setting`.`widget_id` AS `widget_id`, `mw_widget_use_setting`.`preset_id` AS `preset_id`, `mw_widget_use_setting`.`widget_size` AS `widget_size` FROM mw_widget_use_setting WHERE widget_id=?";
        // Acquires a pooled statement with one argument slot; it is handed back by release in
        // finally.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, id);
        this.database.assertNotSuspendingTransaction();
        // The false and null arguments mean the cursor is not copied and the query cannot be
        // cancelled.
        final Cursor cursor = DBUtil.query(this.database, _statement, false, null);
        try {
            final int _cursorIndexOfWidgetId = CursorUtil.getColumnIndexOrThrow(cursor, "widget_id");
            final int _cursorIndexOfPresetId = CursorUtil.getColumnIndexOrThrow(cursor, "preset_id");
            final int _cursorIndexOfWidgetSize = CursorUtil.getColumnIndexOrThrow(cursor, "widget_size");
            final WidgetUseSetting _result;
            // Only the first row is read; a missing widget id returns null rather than an empty
            // object.
            if (cursor.moveToFirst()) {
                _result = new WidgetUseSetting();
                _result.widgetId = cursor.getLong(_cursorIndexOfWidgetId);
                _result.presetId = cursor.getLong(_cursorIndexOfPresetId);
                final int _temp = cursor.getInt(_cursorIndexOfWidgetSize);
                WidgetSize widgetSize;
                try {
                    // A stored -1 or an ordinal past the enum's length throws
                    // ArrayIndexOutOfBoundsException, which is caught, so a setting inserted with
                    // a null size reads back as SIZE_2X2, not null.
                    widgetSize = WidgetSize.values()[_temp];
                } catch (Exception e) {
                    // unknown stored values fall back to the 2x2 size
                    widgetSize = WidgetSize.SIZE_2X2;
                }
                _result.widgetSize = widgetSize;
            } else {
                _result = null;
            }
            return _result;
        } finally {
            cursor.close();
            // The statement goes back to Room's pool only after the cursor that used it is closed.
            _statement.release();
        }
    }

    @Override
    public int countByPresetIds(List<Long> ids) {
        StringBuilder _stringBuilder = new StringBuilder();
        _stringBuilder.append("SELECT count(*)");
        _stringBuilder.append(" FROM mw_widget_use_setting");
        _stringBuilder.append(" WHERE preset_id in (");
        // One ? placeholder per id, e.g. three ids give "preset_id in (?,?,?)".
        final int _inputSize = ids.size();
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        int _argCount = 0 + _inputSize;
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        for (Long _item : ids) {
            // Null ids are bound as SQL NULL, which IN never matches, so they add nothing to the
            // count.
            if (_item == null) {
                _statement.bindNull(_argIndex);
            } else {
                _statement.bindLong(_argIndex, _item);
            }
            _argIndex++;
        }
        this.database.assertNotSuspendingTransaction();
        final Cursor cursor = DBUtil.query(this.database, _statement, false, null);
        try {
            final int _result;
            // The one row holds the count; an empty id list counts 0.
            if (cursor.moveToFirst()) {
                _result = cursor.getInt(0);
            } else {
                _result = 0;
            }
            return _result;
        } finally {
            cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<WidgetUseSetting> findAllByPreset(long presetId) {
        final String sql = "SELECT `mw_widget_use_setting`.`widget_id` AS `widget_id`, `mw_widget_use_setting`.`preset_id` AS `preset_id`, `mw_widget_use_setting`.`widget_size` AS `widget_size` FROM mw_widget_use_setting WHERE preset_id=?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(sql, 1);
        _statement.bindLong(1, presetId);
        this.database.assertNotSuspendingTransaction();
        final Cursor cursor = DBUtil.query(this.database, _statement, false, null);
        try {
            final int _cursorIndexOfWidgetId = CursorUtil.getColumnIndexOrThrow(cursor, "widget_id");
            final int _cursorIndexOfPresetId = CursorUtil.getColumnIndexOrThrow(cursor, "preset_id");
            final int _cursorIndexOfWidgetSize = CursorUtil.getColumnIndexOrThrow(cursor, "widget_size");
            // Presized to the row count; a preset with no rows yields an empty list, never null.
            final List<WidgetUseSetting> _result = new ArrayList<WidgetUseSetting>(cursor.getCount());
            while (cursor.moveToNext()) {
                final WidgetUseSetting _item = new WidgetUseSetting();
                _item.widgetId = cursor.getLong(_cursorIndexOfWidgetId);
                _item.presetId = cursor.getLong(_cursorIndexOfPresetId);
                // Decoded as in findByWidgetId: an unknown stored size reads back as SIZE_2X2.
                final int _temp = cursor.getInt(_cursorIndexOfWidgetSize);
                WidgetSize widgetSize;
                try {
                    widgetSize = WidgetSize.values()[_temp];
                } catch (Exception e) {
                    widgetSize = WidgetSize.SIZE_2X2;
                }
                _item.widgetSize = widgetSize;
                _result.add(_item);
            }
            return _result;
        } finally {
            cursor.close();
            _statement.release();
        }
    }

    // Removes the placed-widget rows of deleted presets
    public int deleteByPresetIds(List<Long> ids) {
        StringBuilder _stringBuilder = new StringBuilder();
        _stringBuilder.append("DELETE FROM mw_widget_use_setting WHERE preset_id in (");
        StringUtil.appendPlaceholders(_stringBuilder, ids.size());
        _stringBuilder.append(")");
        this.database.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = this.database.compileStatement(_stringBuilder.toString());
        int _argIndex = 1;
        // Null entries are bound as NULL and delete nothing, as in countByPresetIds.
        for (Long _item : ids) {
            if (_item == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindLong(_argIndex, _item);
            }
            _argIndex++;
        }
        // Binding happens before the transaction opens and only the execution runs inside it; the
        // result is the number of rows deleted.
        this.database.beginTransaction();
        try {
            final int _result = _stmt.executeUpdateDelete();
            this.database.setTransactionSuccessful();
            return _result;
        } finally {
            this.database.endTransaction();
        }
    }
}
