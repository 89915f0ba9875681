/*
 * Reports template clicks from the full template list to Analytics, tagged with the widget type
 * given at construction. It logs the same use, edit and close events as the home screen's strips;
 * only item clicks differ, using the all_widget_page_widget key.
 */
package app.ui.main.home;

import android.os.Bundle;

import com.telnerex.magicwidgets.MagicWidgetsApplication;
import com.telnerex.magicwidgets.main.home.AllTemplatesActivity;
import com.telnerex.magicwidgets.main.home.ui.HomeTemplatesListView;

import app.ui.main.Analytics;
import app.widget.core.WidgetType;

public class TemplateClickListener implements HomeTemplatesListView.TemplateItemClickListener {

    public final WidgetType templateType;

    public TemplateClickListener(AllTemplatesActivity activity, WidgetType templateType) {
        this.templateType = templateType;
    }

    @Override
    public void onItemClick(int position) {
        String widgetType = templateType.name();

        Bundle params = new Bundle();
        // The value is the type name plus the position, so the first timer template logs Timer_0.
        params.putString("all_widget_page_widget", widgetType +"_" + position);
        Analytics.logEvent(MagicWidgetsApplication.appContext, "click",
                params);
    }

    @Override
    public void onUseClick(int position) {
        Analytics.logTemplateUseClick(templateType.name(), position);
    }

    @Override
    public void onCloseClick(int position) {
        // Close clicks are logged without type or position, so closes from every type share one
        // event.
        Bundle params = new Bundle();
        params.putString("preview_dialog_page", "btn_close");
        Analytics.logEvent(MagicWidgetsApplication.appContext, "click", params);
    }

    @Override
    public void onEditClick(int position) {
        Analytics.logTemplateEditClick(templateType.name(), position);
    }
}
