/*
 * Fetches a VersionInfo through CategoryApi.getTop10() on the cached service and hands the parsed
 * object to the listener on success.
 */
package app.request.widget;

import app.network.HttpServiceFactory;
import app.network.api.CategoryApi;
import app.request.base.BaseRequest;
import app.response.model.VersionInfo;

import retrofit2.Call;

public class VersionRequest extends BaseRequest<VersionInfo> {

    public VersionRequest(BaseRequest.Listener<VersionInfo> callback) {
        super(callback);
    }

    @Override
    public Call<VersionInfo> createCall() {
        return HttpServiceFactory.getCachedService(CategoryApi.class).getTop10();
    }
}
