/*
 * Builds the built-in calendar and timer widget templates and hands out copies of the lists. Both
 * lists are static and shared, and ensureLoaded rebuilds them whenever the current language
 * differs from builtLanguage. The rebuild is needed because each template's font depends on
 * whether the locale is Chinese, and each timer's text comes from a string resource. Calendar
 * templates get ids -2 to -21 and timer templates -22 to -41. Timer end dates are computed from
 * the clock at build time, so they stay fixed until the next rebuild and do not move with each
 * getTemplates call.
 */
package app.template.model;

import com.telnerex.magicwidgets.MagicWidgetsApplication;

import app.widget.model.WidgetSettingsBean;
import app.font.BuiltInFont;
import app.util.ui.LocaleUtils;
import app.widget.core.WidgetStyle;
import app.widget.core.WidgetType;
import app.util.text.BundleUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class TemplateRegistry {

    /**
     * Holds twenty calendar templates after a build, in id order from -2 down to -21.
     */
    public static List<WidgetSettingsBean> calendarTemplates = new ArrayList<>();
    public static List<WidgetSettingsBean> timerTemplates = new ArrayList<>();
    /**
     * The language the lists were last built for; null before the first build.
     */
    public static String builtLanguage = null;

    /**
     * Returns a new list that holds the same bean objects, so callers can reorder or drop entries
     * without touching the shared list; edits to a bean, however, are seen by everyone. Example:
     * Timer gives a 20-entry list, and a type other than Timer or Calendar gives null.
     */
    public static List<WidgetSettingsBean> getTemplates(WidgetType type) {
        ensureLoaded();
        List<WidgetSettingsBean> result = null;
        if (type == WidgetType.Timer) {
            result = timerTemplates;
        } else if (type == WidgetType.Calendar) {
            result = calendarTemplates;
        }
        if (result != null) {
            List<WidgetSettingsBean> list = new ArrayList<>(result.size());
            list.addAll(result);
            result = list;
        }
        return result;
    }

    // Rebuilds the built-in templates whenever the current language differs from the one they were built for
    public static void ensureLoaded() {
        // Returns at once when the lists already match the current language, so repeat calls cost
        // only this check.
        if (LocaleUtils.isCurrentLanguage(builtLanguage)) return;

        builtLanguage = LocaleUtils.getCurrentLanguageName();
        // Both lists are emptied before refilling; without this, a language change would append a
        // second set of twenty to each.
        calendarTemplates.clear();
        timerTemplates.clear();

        // Fonts come in pairs by slot: the first of each pair is used in a Chinese locale and the
        // second otherwise. Slot k goes with calendarStyle k below.
        final BuiltInFont chineseFont0 = BuiltInFont.Huangyouti_Regular;
        final BuiltInFont fallbackFont0 = BuiltInFont.RobotoSlab_Bold;
        final BuiltInFont chineseFont1 = BuiltInFont.AlibabaPuHuiTi_Heavy;
        final BuiltInFont fallbackFont1 = BuiltInFont.AlibabaPuHuiTi_Bold;
        final BuiltInFont chineseFont2 = BuiltInFont.MuyaoSoftbrush;
        final BuiltInFont fallbackFont2 = BuiltInFont.JamesStroker;
        final BuiltInFont chineseFont3 = BuiltInFont.YouSheBiaoTiHei;
        final BuiltInFont fallbackFont3 = BuiltInFont.AlibabaPuHuiTi_Bold;
        final BuiltInFont chineseFont4 = BuiltInFont.Xiaoweiti;
        final BuiltInFont fallbackFont4 = BuiltInFont.JamesStroker;
        final WidgetStyle calendarStyle0 = WidgetStyle.Calendar_Time_LeftBottom;
        final WidgetStyle calendarStyle1 = WidgetStyle.Calendar_Time_Default;
        final WidgetStyle calendarStyle2 = WidgetStyle.Calendar_Time_Center;
        final WidgetStyle calendarStyle3 = WidgetStyle.Calendar_Time_Left;
        final WidgetStyle calendarStyle4 = WidgetStyle.Calendar_Time_WeekTopTimeLeft;

        // Rows cycle through the five slots four times, with ids falling by one. The asset's first
        // number follows the slot, and its second runs over 1 to 4 once per slot; for example, -7L
        // is slot 0 with bg_1_2 and -12L is slot 0 with bg_1_3.
        calendarTemplates.add(createCalendarTemplate(-2L, calendarStyle0, "mw_local_calendar_template_bg_1_1.png", chineseFont0, fallbackFont0));
        calendarTemplates.add(createCalendarTemplate(-3L, calendarStyle1, "mw_local_calendar_template_bg_2_2.png", chineseFont1, fallbackFont1));
        calendarTemplates.add(createCalendarTemplate(-4L, calendarStyle2, "mw_local_calendar_template_bg_3_3.png", chineseFont2, fallbackFont2));
        calendarTemplates.add(createCalendarTemplate(-5L, calendarStyle3, "mw_local_calendar_template_bg_4_4.png", chineseFont3, fallbackFont3));
        calendarTemplates.add(createCalendarTemplate(-6L, calendarStyle4, "mw_local_calendar_template_bg_5_1.png", chineseFont4, fallbackFont4));
        calendarTemplates.add(createCalendarTemplate(-7L, calendarStyle0, "mw_local_calendar_template_bg_1_2.png", chineseFont0, fallbackFont0));
        calendarTemplates.add(createCalendarTemplate(-8L, calendarStyle1, "mw_local_calendar_template_bg_2_1.png", chineseFont1, fallbackFont1));
        calendarTemplates.add(createCalendarTemplate(-9L, calendarStyle2, "mw_local_calendar_template_bg_3_2.png", chineseFont2, fallbackFont2));
        calendarTemplates.add(createCalendarTemplate(-10L, calendarStyle3, "mw_local_calendar_template_bg_4_3.png", chineseFont3, fallbackFont3));
        calendarTemplates.add(createCalendarTemplate(-11L, calendarStyle4, "mw_local_calendar_template_bg_5_4.png", chineseFont4, fallbackFont4));
        calendarTemplates.add(createCalendarTemplate(-12L, calendarStyle0, "mw_local_calendar_template_bg_1_3.png", chineseFont0, fallbackFont0));
        calendarTemplates.add(createCalendarTemplate(-13L, calendarStyle1, "mw_local_calendar_template_bg_2_4.png", chineseFont1, fallbackFont1));
        calendarTemplates.add(createCalendarTemplate(-14L, calendarStyle2, "mw_local_calendar_template_bg_3_1.png", chineseFont2, fallbackFont2));
        calendarTemplates.add(createCalendarTemplate(-15L, calendarStyle3, "mw_local_calendar_template_bg_4_2.png", chineseFont3, fallbackFont3));
        calendarTemplates.add(createCalendarTemplate(-16L, calendarStyle4, "mw_local_calendar_template_bg_5_3.png", chineseFont4, fallbackFont4));
        calendarTemplates.add(createCalendarTemplate(-17L, calendarStyle0, "mw_local_calendar_template_bg_1_4.png", chineseFont0, fallbackFont0));
        calendarTemplates.add(createCalendarTemplate(-18L, calendarStyle1, "mw_local_calendar_template_bg_2_3.png", chineseFont1, fallbackFont1));
        calendarTemplates.add(createCalendarTemplate(-19L, calendarStyle2, "mw_local_calendar_template_bg_3_4.png", chineseFont2, fallbackFont2));
        calendarTemplates.add(createCalendarTemplate(-20L, calendarStyle3, "mw_local_calendar_template_bg_4_1.png", chineseFont3, fallbackFont3));
        calendarTemplates.add(createCalendarTemplate(-21L, calendarStyle4, "mw_local_calendar_template_bg_5_2.png", chineseFont4, fallbackFont4));

        // Timer font pairs follow the same rule; slot 0 uses PangMenZhengDao in both cases, so its
        // font does not change with language.
        final BuiltInFont timerChineseFont0 = BuiltInFont.PangMenZhengDao;
        final BuiltInFont timerFallbackFont0 = BuiltInFont.PangMenZhengDao;
        final BuiltInFont timerChineseFont1 = BuiltInFont.AlibabaPuHuiTi_Heavy;
        final BuiltInFont timerFallbackFont1 = BuiltInFont.AlibabaPuHuiTi_Bold;
        final BuiltInFont timerChineseFont2 = BuiltInFont.ZcoolWenYiTi;
        final BuiltInFont timerFallbackFont2 = BuiltInFont.RobotoSlab_Bold;
        final BuiltInFont timerChineseFont3 = BuiltInFont.YouSheBiaoTiHei;
        final BuiltInFont timerFallbackFont3 = BuiltInFont.ExcludedItalic;
        final BuiltInFont timerChineseFont4 = BuiltInFont.Xiaoweiti;
        final BuiltInFont timerFallbackFont4 = BuiltInFont.KaushanScript_Regular;
        // These are the five styles that PresetAdapter.onCreateViewHolder maps to
        // TimerPresetHolder, though in a different order.
        final WidgetStyle timerStyle0 = WidgetStyle.Timer_Time_TopLeft;
        final WidgetStyle timerStyle1 = WidgetStyle.Timer_Time_Center;
        final WidgetStyle timerStyle2 = WidgetStyle.Timer_Time_Left;
        final WidgetStyle timerStyle3 = WidgetStyle.Timer_Time_MineCenter;
        final WidgetStyle timerStyle4 = WidgetStyle.Timer_Hour_Center;

        // Each timer slot has a fixed display unit and length in hours. Slot 0 is DAYS with 3168
        // hours, or 132 days; slot 1 is 1632 hours, 68 days; slot 2 is 2544 hours, 106 days; slot
        // 3 is HOURS with 2560 hours; slot 4 is 7440 hours, 310 days.
        timerTemplates.add(createTimerTemplate(-22L, timerStyle0, "mw_local_timer_template_bg_1_1.png", TimeUnit.DAYS, 3168L, timerChineseFont0, timerFallbackFont0));
        timerTemplates.add(createTimerTemplate(-23L, timerStyle1, "mw_local_timer_template_bg_2_2.png", TimeUnit.DAYS, 1632L, timerChineseFont1, timerFallbackFont1));
        timerTemplates.add(createTimerTemplate(-24L, timerStyle2, "mw_local_timer_template_bg_3_3.png", TimeUnit.DAYS, 2544L, timerChineseFont2, timerFallbackFont2));
        timerTemplates.add(createTimerTemplate(-25L, timerStyle3, "mw_local_timer_template_bg_4_4.png", TimeUnit.HOURS, 2560L, timerChineseFont3, timerFallbackFont3));
        timerTemplates.add(createTimerTemplate(-26L, timerStyle4, "mw_local_timer_template_bg_5_1.png", TimeUnit.DAYS, 7440L, timerChineseFont4, timerFallbackFont4));
        timerTemplates.add(createTimerTemplate(-27L, timerStyle0, "mw_local_timer_template_bg_1_2.png", TimeUnit.DAYS, 3168L, timerChineseFont0, timerFallbackFont0));
        timerTemplates.add(createTimerTemplate(-28L, timerStyle1, "mw_local_timer_template_bg_2_3.png", TimeUnit.DAYS, 1632L, timerChineseFont1, timerFallbackFont1));
        timerTemplates.add(createTimerTemplate(-29L, timerStyle2, "mw_local_timer_template_bg_3_4.png", TimeUnit.DAYS, 2544L, timerChineseFont2, timerFallbackFont2));
        timerTemplates.add(createTimerTemplate(-30L, timerStyle3, "mw_local_timer_template_bg_4_1.png", TimeUnit.HOURS, 2560L, timerChineseFont3, timerFallbackFont3));
        timerTemplates.add(createTimerTemplate(-31L, timerStyle4, "mw_local_timer_template_bg_5_2.png", TimeUnit.DAYS, 7440L, timerChineseFont4, timerFallbackFont4));
        timerTemplates.add(createTimerTemplate(-32L, timerStyle0, "mw_local_timer_template_bg_1_3.png", TimeUnit.DAYS, 3168L, timerChineseFont0, timerFallbackFont0));
        timerTemplates.add(createTimerTemplate(-33L, timerStyle1, "mw_local_timer_template_bg_2_4.png", TimeUnit.DAYS, 1632L, timerChineseFont1, timerFallbackFont1));
        timerTemplates.add(createTimerTemplate(-34L, timerStyle2, "mw_local_timer_template_bg_3_1.png", TimeUnit.DAYS, 2544L, timerChineseFont2, timerFallbackFont2));
        timerTemplates.add(createTimerTemplate(-35L, timerStyle3, "mw_local_timer_template_bg_4_2.png", TimeUnit.HOURS, 2560L, timerChineseFont3, timerFallbackFont3));
        timerTemplates.add(createTimerTemplate(-36L, timerStyle4, "mw_local_timer_template_bg_5_3.png", TimeUnit.DAYS, 7440L, timerChineseFont4, timerFallbackFont4));
        timerTemplates.add(createTimerTemplate(-37L, timerStyle0, "mw_local_timer_template_bg_1_4.png", TimeUnit.DAYS, 3168L, timerChineseFont0, timerFallbackFont0));
        timerTemplates.add(createTimerTemplate(-38L, timerStyle1, "mw_local_timer_template_bg_2_1.png", TimeUnit.DAYS, 1632L, timerChineseFont1, timerFallbackFont1));
        timerTemplates.add(createTimerTemplate(-39L, timerStyle2, "mw_local_timer_template_bg_3_2.png", TimeUnit.DAYS, 2544L, timerChineseFont2, timerFallbackFont2));
        timerTemplates.add(createTimerTemplate(-40L, timerStyle3, "mw_local_timer_template_bg_4_3.png", TimeUnit.HOURS, 2560L, timerChineseFont3, timerFallbackFont3));
        timerTemplates.add(createTimerTemplate(-41L, timerStyle4, "mw_local_timer_template_bg_5_4.png", TimeUnit.DAYS, 7440L, timerChineseFont4, timerFallbackFont4));
    }

    /**
     * Builds one calendar template whose background is an asset under bg/. fontColor is -1 for
     * every built-in template.
     */
    public static WidgetSettingsBean createCalendarTemplate(
            long id,
            WidgetStyle presetType,
            String localAsset,
            BuiltInFont chineseFont,
            BuiltInFont fallbackFont
    ) {
        // The font below is picked from the locale at build time, which is why ensureLoaded must
        // rebuild on a language change.
        WidgetSettingsBean bean = new WidgetSettingsBean();
        bean.widgetType = WidgetType.Calendar;
        bean.id = id;
        bean.style = presetType;
        bean.backgroundPath = BundleUtils.concat("file:///android_asset/bg/", localAsset);
        bean.fontColor = -1;
        bean.font = LocaleUtils.isChinese() ? chineseFont.fontFileName : fallbackFont.fontFileName;
        return bean;
    }

    /**
     * Builds one countdown template that ends durationHours after the moment of the call and is
     * shown in diffUnit. Font, background and colour are set as for calendar templates.
     */
    public static WidgetSettingsBean createTimerTemplate(
            long id,
            WidgetStyle presetType,
            String localAsset,
            TimeUnit diffUnit,
            long durationHours,
            BuiltInFont chineseFont,
            BuiltInFont fallbackFont
    ) {
        WidgetSettingsBean bean = new WidgetSettingsBean();
        bean.widgetType = WidgetType.Timer;
        bean.id = id;
        bean.style = presetType;
        bean.backgroundPath = BundleUtils.concat("file:///android_asset/bg/", localAsset);
        bean.fontColor = -1;
        bean.font = LocaleUtils.isChinese() ? chineseFont.fontFileName : fallbackFont.fontFileName;
        bean.countdown = true;
        bean.timeUnit = diffUnit;
        // Example: durationHours 1632 adds 1632 × 3,600,000 = 5,875,200,000 ms, so countTime lands
        // 68 days after the build.
        long startTimestamp = System.currentTimeMillis();
        long endTimestamp = startTimestamp + TimeUnit.HOURS.toMillis(durationHours);
        bean.countTime = new Date(endTimestamp);
        // The text is read from presetType's countdownTextRes in the current language, so it also
        // stays as built until ensureLoaded rebuilds. Every style passed here must carry a valid
        // string resource.
        bean.contentText = MagicWidgetsApplication.appContext.getString(presetType.countdownTextRes);
        return bean;
    }
}
