package app.widget.dao;

import app.widget.model.WidgetConfig;

/**
 * Saved presets (table mw_widget_preset); PresetDaoImpl holds the queries.
 */
public interface PresetDao {
    long insert(WidgetConfig widgetConfig);

    int update(WidgetConfig widgetConfig);
}
