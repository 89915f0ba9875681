/*
 * Builds TimerWidget renders from either a settings bean or a stored preset. It copies style, id,
 * colors, font, text and background, then sets the count direction, boundary date and unit. It
 * also supplies a random timer template for new widgets and maps lists of such items through
 * RenderMapper.
 */
package widget.timer;

import com.huaji.aawe.R;
import com.telnerex.magicwidgets.MagicWidgetsApplication;

import app.font.FontManager;
import app.widget.core.RenderMapper;
import app.widget.core.RenderProvider;
import app.widget.core.WidgetRender;
import app.widget.core.WidgetStyle;
import app.widget.core.WidgetType;
import app.widget.model.WidgetConfig;
import app.widget.model.WidgetSettingsBean;
import app.util.ui.TimeUtils;

import java.util.List;
import java.util.Random;

/**
 * 计时组件提供器
 * 模板位置从 {@link #timerPositions} 中随机选取
 * Builds TimerWidget renders from template or preset rows.
 */
public class TimerWidgetFactory implements RenderProvider {
    /**
     * Shared by all instances; getTemplate draws from it with equal odds over the five positions.
     */
    public static Random random = new Random();
    public static final WidgetStyle[] timerPositions = new WidgetStyle[]{WidgetStyle.Timer_Time_TopLeft, WidgetStyle.Timer_Time_Center, WidgetStyle.Timer_Time_Left, WidgetStyle.Timer_Time_MineCenter, WidgetStyle.Timer_Hour_Center};

    @Override
    public WidgetRender createRender(WidgetSettingsBean item) {
        if (item == null) {
            return null;
        }
        TimerWidget widget = new TimerWidget();
        widget.template = item.style;
        widget.presetId = item.id;
        widget.setAllTextColors(item.fontColor);
        widget.applyDateTypeface(FontManager.loadTypeface(MagicWidgetsApplication.appContext, item.font));
        widget.putText(R.id.mw_text, item.contentText);
        widget.setBackgroundImage(item.backgroundPath);
        // setTimeUnit must come after this call, because setCountTimeDate renders its texts with
        // whatever unit is set at that moment.
        widget.setCountTimeDate(item.countdown, TimeUtils.getBoundaryDate(item.countdown, item.countTime));
        widget.setTimeUnit(item.timeUnit);

        return widget;
    }

    @Override
    public WidgetStyle getTemplate() {
        // nextInt(5) gives 0 to 4, so each of the five timer styles has a one-in-five chance.
        int position = random.nextInt(timerPositions.length);
        return timerPositions[position];
    }

    @Override
    public WidgetType getWidgetType() {
        return WidgetType.Timer;
    }

    @Override
    public TimerWidget createRenderFromDetail(WidgetConfig item) {
        // Same steps as createRender, but read from a stored preset instead of a settings bean;
        // null input gives null.
        if (item == null) {
            return null;
        }
        TimerWidget widget = new TimerWidget();
        widget.template = item.style;
        widget.presetId = item.id;
        widget.setAllTextColors(item.fontColor);
        widget.applyDateTypeface(FontManager.loadTypeface(MagicWidgetsApplication.appContext, item.font));
        widget.putText(R.id.mw_text, item.contentText);
        widget.setBackgroundImage(item.backgroundPath);
        // The countdown flag picks both the count direction and the boundary date computed from
        // countTime.
        widget.setCountTimeDate(item.countdown, TimeUtils.getBoundaryDate(item.countdown, item.countTime));
        widget.setTimeUnit(item.timeUnit);
        return widget;

    }

    @Override
    public List createRenders(List virtualWidgets) {
        return RenderMapper.toRenderList(this, virtualWidgets);
    }
}
