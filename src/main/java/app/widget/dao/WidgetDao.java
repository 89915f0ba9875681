package app.widget.dao;

import app.widget.model.WidgetUseSetting;

import java.util.List;

/**
 * Which preset each placed widget shows (table mw_widget_use_setting).
 */
public interface WidgetDao {
    void insert(WidgetUseSetting data);

    WidgetUseSetting findByWidgetId(long id);

    int countByPresetIds(List<Long> ids);

    List<WidgetUseSetting> findAllByPreset(long presetId);
}
