/*
 * Requests a list of strings from WidgetApi.getAllImages() on the cached service; the result
 * reaches the listener through BaseRequest.
 */
package app.request.list;

import app.network.HttpServiceFactory;
import app.network.api.WidgetApi;
import app.request.base.BaseRequest;

import java.util.List;

import retrofit2.Call;

public class ListRequest extends BaseRequest<List<String>> {

    public ListRequest(BaseRequest.Listener<List<String>> callback) {
        super(callback);
    }

    @Override
    public Call<List<String>> createCall() {
        return HttpServiceFactory.getCachedService(WidgetApi.class).getAllImages();
    }
}
