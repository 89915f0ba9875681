/*
 * Fetches a ServerTime through CategoryApi.getVersion() on the cached service and hands the parsed
 * object to the listener on success.
 */
package app.request.widget;

import app.network.HttpServiceFactory;
import app.network.api.CategoryApi;
import app.request.base.BaseRequest;
import app.response.model.ServerTime;

import retrofit2.Call;

public class TimeRequest extends BaseRequest<ServerTime> {

    public TimeRequest(Listener<ServerTime> callback) {
        super(callback);
    }

    @Override
    public Call<ServerTime> createCall() {
        return HttpServiceFactory.getCachedService(CategoryApi.class).getVersion();
    }
}
