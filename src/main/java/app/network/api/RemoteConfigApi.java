/*
 * Returns the raw body, so the caller parses the JSON itself.
 */
package app.network.api;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.GET;

/**
 * The remote config the app keeps in its prefs stores (the cloud font list).
 */
public interface RemoteConfigApi {
    @GET("config/fonts")
    Call<ResponseBody> getFontConfig();
}
