/*
 * Retrofit endpoints under widget/ for the data version, the top page and paged category lists.
 * Paths are relative to the base URL, and type and page go into the query string as given.
 */
package app.network.api;

import app.response.model.PageResult;
import app.response.model.ServerTime;
import app.response.model.VersionInfo;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface CategoryApi {

    /**
     * The server's data version.
     */
    @GET("widget/time")
    Call<ServerTime> getVersion();

    /**
     * The data version and the first page of both categories.
     */
    @GET("widget/top10")
    Call<VersionInfo> getTop10();

    /**
     * One page of templates; type is "calendar" or "counttime".
     */
    @GET("widget/category")
    Call<PageResult> getWidgetsByCategory(@Query("type") String type, @Query("page") int page);
}
