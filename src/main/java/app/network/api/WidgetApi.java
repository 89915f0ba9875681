/*
 * One endpoint whose JSON list of image URLs is decoded into strings.
 */
package app.network.api;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;

public interface WidgetApi {

    /**
     * URLs of the online background images.
     */
    @GET("images")
    Call<List<String>> getAllImages();
}
