package app.widget.core;

/**
 * DefaultWidgetProvider reports Calendar for all of its clock styles.
 */
public enum WidgetType {
	/**
	 * 日历 Widget
	 */
	Calendar,
	/**
	 * 计时器 Widget
	 */
	Timer,
}
