/*
 * Contract for a factory tied to one widget type and style that builds renderers of its own type
 * from settings beans or a config.
 */
package app.widget.core;

import app.widget.model.WidgetConfig;
import app.widget.model.WidgetSettingsBean;

import java.util.List;

public interface RenderProvider<Render extends WidgetRender> {
    WidgetType getWidgetType();

    WidgetStyle getTemplate();

    Render createRender(WidgetSettingsBean bean);

    List<Render> createRenders(List<WidgetSettingsBean> widgets);

    Render createRenderFromDetail(WidgetConfig detail);
}
