/*
 * Lazily builds a shared Retrofit for the current base URL and caches one proxy per API interface
 * in services. getCachedService runs under the class lock and re-reads the base URL on every call.
 * When the URL has changed, it rebuilds Retrofit and clears the cache; it then creates or reuses
 * the proxy.
 */
package app.network;

import android.os.Handler;
import android.os.Looper;

import com.huaji.aawe.R;
import com.telnerex.magicwidgets.MagicWidgetsApplication;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the app's one Retrofit (Gson converter; the models declare their own type adapters) and
 * creates one service per API interface, cached for later calls.
 */
public class HttpServiceFactory {

    /**
     * System property that overrides the mw_server_base_url resource (runs and tests against a
     * server on another port).
     */
    public static final String BASE_URL_PROPERTY = "mw.server.url";

    public static Retrofit retrofit;
    /**
     * In this class it is changed only inside getCachedService, under the class lock.
     */
    public static final Map<Class<?>, Object> services = new HashMap<>();

    /**
     * The server base URL: the system property when set, else the string resource.
     */
    public static String getBaseUrl() {
        String url = System.getProperty(BASE_URL_PROPERTY);
        // An empty property counts as unset.
        if (url == null || url.isEmpty()) {
            url = MagicWidgetsApplication.appContext.getString(R.string.mw_server_base_url);
        }
        return url;
    }

    /**
     * Synchronizing on the class keeps the rebuild check and the cache update together.
     */
    @SuppressWarnings("unchecked")
    public static synchronized <T> T getCachedService(Class<T> serviceClass) {
        String baseUrl = getBaseUrl();
        // A changed base URL (another server for a run or test) builds a new Retrofit.
        if (retrofit == null || !retrofit.baseUrl().toString().equals(baseUrl)) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    // Replies are delivered on the main thread, as Retrofit does on a device.
                    .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
            // The old proxies are bound to the previous Retrofit and its URL, so they must be
            // dropped.
            services.clear();
        }
        // The unchecked cast holds because each entry is stored under its own interface class.
        T service = (T) services.get(serviceClass);
        if (service == null) {
            service = retrofit.create(serviceClass);
            services.put(serviceClass, service);
        }
        return service;
    }
}
