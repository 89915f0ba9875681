package app.widget.model;

import app.widget.core.WidgetStyle;
import app.widget.core.WidgetType;

import java.util.Date;
import java.util.concurrent.TimeUnit;

/**
 * Plain data holder. Unlike WidgetConfig, visible defaults to false and title to null.
 */
public class WidgetSettingsBean {

    public long widgetId;
    public String label;
    public WidgetType widgetType;
    public WidgetStyle presetType;
    public String backgroundPath = "file:///android_asset/bg/default.png";
    public String title;
    public int sortOrder;
    public boolean autoRefresh = false;
    public boolean visible = false;
    public Date startDate = new Date();
    public Date endDate = new Date();
    public Date lastUpdated = new Date();
    public TimeUnit refreshUnit = TimeUnit.DAYS;
}
