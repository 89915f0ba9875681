/*
 * Converts stored widget settings beans into renderers through a provider, and copies a bean's
 * fields into a new WidgetConfig; both methods are static and keep no state.
 */
package app.widget.core;

import app.util.ui.TimeUtils;
import app.widget.model.WidgetConfig;
import app.widget.model.WidgetSettingsBean;

import java.util.ArrayList;
import java.util.List;

public final class RenderMapper {
    /**
     * Returns null for a null list; otherwise a new list in input order, where a bean the provider
     * turns into null is dropped, so the result can be shorter than the input.
     */
    public static List<WidgetRender> toRenderList(RenderProvider provider, List<WidgetSettingsBean> list) {
        if (list == null) {
            return null;
        }

        List<WidgetRender> renders = new ArrayList<>(list.size());

        for (WidgetSettingsBean bean : list) {
            WidgetRender render = provider.createRender(bean);
            if (render == null) {
                continue;
            }
            renders.add(render);
        }

        return renders;
    }

    /**
     * Returns null for a null bean; the bean's id becomes templateId.
     */
    public static WidgetConfig toDetail(WidgetSettingsBean bean) {
        if (bean == null) {
            return null;
        }
        WidgetConfig detail = new WidgetConfig();
        detail.templateId = bean.id;
        detail.widgetType = bean.widgetType;
        detail.backgroundPath = bean.backgroundPath;
        detail.contentText = bean.contentText;
        detail.countdown = bean.countdown;
        // This has to come after countdown is assigned, because it reads detail.countdown, which holds
        // bean.countdown.
        detail.countTime = TimeUtils.getBoundaryDate(detail.countdown, bean.countTime);
        detail.font = bean.font;
        detail.fontColor = bean.fontColor;
        detail.style = bean.style;
        detail.autoRefresh = bean.visible;
        // All four display flags are forced on here, whatever the bean holds.
        detail.setFlags(true,
                true, true, true);
        detail.timeUnit = bean.timeUnit;
        return detail;
    }
}
