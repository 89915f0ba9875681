/*
 * Carries one widget type's template load outcome: a state code, any error, and loaded and
 * built-in lists.
 */
package app.template.model;

import app.widget.model.WidgetSettingsBean;
import app.widget.core.WidgetType;

import java.util.List;

public class TemplateLoadResult {
    public int state = 0;
    public WidgetType type;
    public Exception error = null;
    public List<WidgetSettingsBean> loadedTemplates;
    public List<WidgetSettingsBean> builtInTemplates;
}
