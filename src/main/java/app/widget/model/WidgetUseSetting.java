/*
 * One row of mw_widget_use_setting, linking a placed widget id to its preset and size.
 */
package app.widget.model;

import widget.provider.WidgetSize;

public class WidgetUseSetting {
    public long widgetId;

    public long presetId;

    public WidgetSize widgetSize;
}
