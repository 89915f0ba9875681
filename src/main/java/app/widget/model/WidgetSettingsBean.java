/*
 * Flat widget settings with a visible flag, without flag bits, template id or auto-refresh; font
 * starts as null, and every date defaults to the moment of creation, countTime included.
 */
package app.widget.model;

import app.widget.core.WidgetStyle;
import app.widget.core.WidgetType;

import java.util.Date;
import java.util.concurrent.TimeUnit;

/**
 * Plain data holder. Unlike WidgetConfig, countdown defaults to false and contentText to null.
 */
public class WidgetSettingsBean {

    public long id;
    public String font;
    public WidgetType widgetType;
    public WidgetStyle style;
    public String backgroundPath = "file:///android_asset/bg/default.png";
    public String contentText;
    /**
     * Defaults to 0, where WidgetConfig uses -1.
     */
    public int fontColor;
    public boolean countdown = false;
    public boolean visible = false;
    public Date countTime = new Date();
    public Date createTime = new Date();
    public Date lastUpdated = new Date();
    public TimeUnit timeUnit = TimeUnit.DAYS;
}
