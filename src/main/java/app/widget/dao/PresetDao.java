package app.widget.dao;

import app.widget.model.WidgetConfig;

import java.util.List;

/**
 * Saved presets (table mw_widget_preset); PresetDaoImpl holds the queries.
 */
public interface PresetDao {
    long insert(WidgetConfig widgetConfig);

    int update(WidgetConfig widgetConfig);

    List<WidgetConfig> getAll();

    WidgetConfig getById(long id);

    int deleteAll(List<WidgetConfig> list);
}
