/*
 * Builds ClockWidget renders for the Calendar widget type, either from user settings or from a
 * stored config, and picks a random Calendar style as the default template. Renders built from
 * settings show every section. Renders built from a config take the section flags and preset id
 * from the config.
 */
package app.widget.clock;

import app.widget.core.RenderMapper;
import app.widget.core.RenderProvider;
import app.widget.core.WidgetRender;
import app.widget.core.WidgetStyle;
import app.widget.core.WidgetType;
import app.widget.model.WidgetConfig;
import app.widget.model.WidgetSettingsBean;

import java.util.List;
import java.util.Random;

/**
 * 默认组件提供者
 */
public class DefaultWidgetProvider implements RenderProvider {

	/**
	 * The five Calendar styles, indices 0 to 4, that getTemplate picks from.
	 */
	public static final WidgetStyle[] timeStyles = {
			WidgetStyle.Calendar_Time_Default,
			WidgetStyle.Calendar_Time_Center,
			WidgetStyle.Calendar_Time_Left,
			WidgetStyle.Calendar_Time_WeekTopTimeLeft,
			WidgetStyle.Calendar_Time_LeftBottom,
	};

	/**
	 * Shared across calls; each getTemplate call draws a uniform index from 0 to 4.
	 */
	public static Random random = new Random();

	@Override
	public WidgetRender createRender(WidgetSettingsBean bean)
	{
		// A null bean yields null rather than a render.
		if (bean == null) {
			return null;
		}
		ClockWidget widget = new ClockWidget();
		widget.template = bean.style;
		widget.setAllTextColors(bean.fontColor);
		widget.applyFont(bean.font);
		widget.setBackgroundImage(bean.backgroundPath);
		// All four sections are forced on, whatever the bean holds.
		widget.applyFlags(true, true, true, true);
		return widget;
	}

	@Override
	public WidgetStyle getTemplate(){
		int index = random.nextInt(timeStyles.length);
		return timeStyles[index];
	}

	@Override
	public WidgetType getWidgetType() {
		return WidgetType.Calendar;
	}

	@Override
	public ClockWidget createRenderFromDetail(WidgetConfig widgetDetail)
	{
		// A null config yields null.
		if (widgetDetail == null) {
			return null;
		}
		ClockWidget widget = new ClockWidget();
		widget.template = widgetDetail.style;
		widget.presetId = widgetDetail.id;
		widget.setAllTextColors(widgetDetail.fontColor);
		widget.applyFont(widgetDetail.font);
		widget.setBackgroundImage(widgetDetail.backgroundPath);
		widget.applyFlags(widgetDetail.isDateShown(), widgetDetail.isWeekShown(), widgetDetail.isTimeShown(), widgetDetail.isPowerShown());
		return widget;
	}

	//将widget 详情集合转换为widget对象集合
	@Override
	public List createRenders(List widgets)
	{
		// RenderMapper converts each list element using this provider.
		return RenderMapper.toRenderList(this,widgets);
	}
}
