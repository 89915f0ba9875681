/*
 * Requests one page of widget templates for the category selected by the widget type.
 */
package app.request.widget;

import app.network.HttpServiceFactory;
import app.network.api.CategoryApi;
import app.request.base.BaseRequest;
import app.response.model.PageResult;
import app.widget.core.WidgetType;

import retrofit2.Call;

public class CountdownRequest extends BaseRequest<PageResult> {

    public String type;
    public int page;

    public CountdownRequest(Listener<PageResult> callback, WidgetType widgetType, int page) {
        super(callback);
        // Calendar maps to "calendar" and Timer to "counttime", the same keys VersionInfo uses;
        // any other type leaves type null, and the call then sends null.
        if (widgetType == WidgetType.Calendar) {
            this.type = "calendar";
        } else if (widgetType == WidgetType.Timer) {
            this.type = "counttime";
        }
        this.page = page;
    }

    @Override
    public Call<PageResult> createCall() {
        return HttpServiceFactory.getCachedService(CategoryApi.class).getWidgetsByCategory(type, page);
    }
}
