/*
 * Defines each widget style as an index plus one layout resource for each size tier: normal,
 * middle and large. Timer styles also carry string resources for the default countdown and timing
 * texts, and every other style sets both to -1. The index values run from 0 to 20 in declaration
 * order, matching each constant's ordinal.
 */
package app.widget.core;

import com.huaji.aawe.R;

/**
 * 小组件样式
 * 0-4: Calendar 组中不同的 Widget 样式
 * 5-9: Timer 组中不同的 Widget 样式
 * 10-12: Text 组中不同的 Widget 样式
 * 13-20: Clock 组中不同的 Widget 样式
 */
public enum WidgetStyle {
	/**
	 * Each Calendar style has its own layout trio, and DefaultWidgetProvider.timeStyles lists all
	 * five.
	 */
	Calendar_Time_Default(0,
			R.layout.mw_widget_layout_time_default,
			R.layout.mw_widget_layout_time_default_middle,
			R.layout.mw_widget_layout_time_default_large),
	Calendar_Time_Center(1,
			R.layout.mw_widget_layout_time_center,
			R.layout.mw_widget_layout_time_center_middle,
			R.layout.mw_widget_layout_time_center_large),
	Calendar_Time_Left(2,
			R.layout.mw_widget_layout_time_left,
			R.layout.mw_widget_layout_time_left_middle,
			R.layout.mw_widget_layout_time_left_large),
	Calendar_Time_WeekTopTimeLeft(3,
			R.layout.mw_widget_layout_time_left_week_top,
			R.layout.mw_widget_layout_time_left_week_top_middle,
			R.layout.mw_widget_layout_time_left_week_top_large),
	Calendar_Time_LeftBottom(4,
			R.layout.mw_widget_layout_time_left_bottom,
			R.layout.mw_widget_layout_time_left_bottom_middle,
			R.layout.mw_widget_layout_time_left_bottom_large),
	/**
	 * Timer styles use the six-argument constructor. Each one pairs its own countdown text with a
	 * timing text, and the first three share the study timing text.
	 */
	Timer_Time_TopLeft(5,
			R.layout.mw_widget_timer_time_top_left,
			R.layout.mw_widget_timer_time_top_left_middle,
			R.layout.mw_widget_timer_time_top_left_large,
			R.string.mw_time_countdown_default_text_travel,
			R.string.mw_time_timing_default_text_study),
	Timer_Time_Center(6,
			R.layout.mw_widget_timer_time_center,
			R.layout.mw_widget_timer_time_center_middle,
			R.layout.mw_widget_timer_time_center_large,
			R.string.mw_time_countdown_default_text_newyear,
			R.string.mw_time_timing_default_text_study),
	Timer_Time_Left(7,
			R.layout.mw_widget_timer_time_left,
			R.layout.mw_widget_timer_time_left_middle,
			R.layout.mw_widget_timer_time_left_large,
			R.string.mw_time_countdown_default_text_birthday,
			R.string.mw_time_timing_default_text_study),
	/**
	 * This style and Timer_Hour_Center share the lovey timing text.
	 */
	Timer_Time_MineCenter(8,
			R.layout.mw_widget_timer_time_min_center,
			R.layout.mw_widget_timer_time_min_center_middle,
			R.layout.mw_widget_timer_time_min_center_large,
			R.string.mw_time_countdown_default_text_exam,
			R.string.mw_time_timing_default_text_lovey),
	Timer_Hour_Center(9,
			R.layout.mw_widget_timer_hour_center,
			R.layout.mw_widget_timer_hour_center_middle,
			R.layout.mw_widget_timer_hour_center_large,
			R.string.mw_time_countdown_default_text_marry,
			R.string.mw_time_timing_default_text_lovey),
	/**
	 * The three Text styles reuse the Calendar_Time_Default layout trio, so they differ only by
	 * index.
	 */
	Text_Leading(10,
			R.layout.mw_widget_layout_time_default,
			R.layout.mw_widget_layout_time_default_middle,
			R.layout.mw_widget_layout_time_default_large),
	Text_Center(11,
			R.layout.mw_widget_layout_time_default,
			R.layout.mw_widget_layout_time_default_middle,
			R.layout.mw_widget_layout_time_default_large),
	Text_Trailing(12,
			R.layout.mw_widget_layout_time_default,
			R.layout.mw_widget_layout_time_default_middle,
			R.layout.mw_widget_layout_time_default_large),
	/**
	 * All eight Clock styles, indices 13 to 20, also point at the default time layouts.
	 */
	Clock_Default(13,
			R.layout.mw_widget_layout_time_default,
			R.layout.mw_widget_layout_time_default_middle,
			R.layout.mw_widget_layout_time_default_large),
	Clock_NoScale(14,
			R.layout.mw_widget_layout_time_default,
			R.layout.mw_widget_layout_time_default_middle,
			R.layout.mw_widget_layout_time_default_large),
	Clock_WhiteDial(15,
			R.layout.mw_widget_layout_time_default,
			R.layout.mw_widget_layout_time_default_middle,
			R.layout.mw_widget_layout_time_default_large),
	Clock_BlackDial(16,
			R.layout.mw_widget_layout_time_default,
			R.layout.mw_widget_layout_time_default_middle,
			R.layout.mw_widget_layout_time_default_large),
	Clock_Digital(17,
			R.layout.mw_widget_layout_time_default,
			R.layout.mw_widget_layout_time_default_middle,
			R.layout.mw_widget_layout_time_default_large),
	Clock_SimpleDial(18,
			R.layout.mw_widget_layout_time_default,
			R.layout.mw_widget_layout_time_default_middle,
			R.layout.mw_widget_layout_time_default_large),
	Clock_DigitalCircle(19,
			R.layout.mw_widget_layout_time_default,
			R.layout.mw_widget_layout_time_default_middle,
			R.layout.mw_widget_layout_time_default_large),
	Clock_SimpleDigital(20,
			R.layout.mw_widget_layout_time_default,
			R.layout.mw_widget_layout_time_default_middle,
			R.layout.mw_widget_layout_time_default_large),
	;
	/**
	 * The last two arguments are string resource ids for the default
	 * countdown text and the default timing text.
	 */
	WidgetStyle(int index, int normalLayoutRes, int middleLayoutRes, int largeLayoutRes, int defaultCounterTextRes, int defaultTimingTextRes) {
		// Fields are assigned in parameter order, and the normal layout goes to layoutRes.
		this.index = index;
		this.layoutRes = normalLayoutRes;
		this.middleLayoutRes = middleLayoutRes;
		this.largeLayoutRes = largeLayoutRes;
		this.countdownTextRes = defaultCounterTextRes;
		this.timingTextRes = defaultTimingTextRes;
	}

	/**
	 * Every non-Timer style uses this form. Both text resources are set to -1 in place of a real
	 * resource id, so code that reads them has to treat -1 as no text.
	 */
	WidgetStyle(int index, int normalLayoutRes, int middleLayoutRes, int largeLayoutRes) {
		this.index = index;
		this.layoutRes = normalLayoutRes;
		this.middleLayoutRes = middleLayoutRes;
		this.largeLayoutRes = largeLayoutRes;
		this.countdownTextRes = -1;
		this.timingTextRes = -1;
	}

	/**
	 * Numeric style index from 0 to 20, unique for each constant.
	 */
	public final int index;
	/**
	 * Layout for the normal size tier; the next two fields hold the middle and large tiers.
	 */
	public final int layoutRes;
	public final int middleLayoutRes;
	public final int largeLayoutRes;
	/**
	 * String resource ids for the default countdown and timing texts, or -1 for styles other than
	 * Timer.
	 */
	public final int countdownTextRes;
	public final int timingTextRes;
}
