package app.widget.dao;

import app.widget.core.WidgetType;
import app.widget.model.WidgetSettingsBean;

import java.util.List;

/**
 * Cached server templates (table mw_widget_template); TemplateDaoImpl holds the queries.
 */
public interface TemplateDao {
    List<WidgetSettingsBean> getByWidgetType(WidgetType widgetType);

    WidgetSettingsBean getById(long id);
}
