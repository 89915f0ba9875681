/*
 * Keeps one streaming download service whose calls take full URLs. getService rebuilds Retrofit,
 * its OkHttp client and the service whenever the shared base URL changes. The base URL satisfies
 * Retrofit's builder, while a full @Url replaces it on each call.
 */
package app.network;

import android.os.Handler;
import android.os.Looper;

import app.progress.ProgressInterceptor;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.http.GET;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

/**
 * Download client for files at full URLs (online images, cloud fonts). Its OkHttp client carries
 * the download progress interceptor.
 */
public class RetrofitClient {

    public static Retrofit retrofit;
    public static DownloadApi service;

    public static synchronized DownloadApi getService() {
        String baseUrl = HttpServiceFactory.getBaseUrl();
        // service is checked first, so retrofit is never read while it is still null.
        if (service == null || !retrofit.baseUrl().toString().equals(baseUrl)) {
            // No caller registers a progress listener; the interceptor's listener may be null.
            OkHttpClient client = new OkHttpClient.Builder()
                    .addInterceptor(new ProgressInterceptor(null))
                    .build();
            retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    // Replies are delivered on the main thread, as Retrofit does on a device.
                    .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                    .client(client)
                    .build();
            // The service is created once per base URL and reused by later callers.
            service = retrofit.create(DownloadApi.class);
        }
        return service;
    }

    public interface DownloadApi {
        @Streaming
        @GET
        Call<ResponseBody> download(@Url String url);
    }
}
