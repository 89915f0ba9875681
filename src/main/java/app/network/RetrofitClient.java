package app.network;

import android.os.Handler;
import android.os.Looper;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.http.GET;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

/**
 * Download client for files at full URLs (online images, cloud fonts).
 */
public class RetrofitClient {

    public static Retrofit retrofit;
    public static DownloadApi service;

    public static synchronized DownloadApi getService() {
        String baseUrl = HttpServiceFactory.getBaseUrl();
        if (service == null || !retrofit.baseUrl().toString().equals(baseUrl)) {
            OkHttpClient client = new OkHttpClient.Builder()
                    .build();
            retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    // Replies are delivered on the main thread, as Retrofit does on a device.
                    .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                    .client(client)
                    .build();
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
