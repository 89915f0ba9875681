/*
 * Sets up the app process: onCreate stores the instance in appContext and starts ThreadUtils,
 * while heavier start-up waits for init, which starts the notification service, schedules the
 * periodic widget work and fetches the font config. The font config is kept as a raw string under
 * a key in the current language's preference store. WorkManager takes its configuration from
 * getWorkManagerConfiguration when it is first used.
 */
package com.telnerex.magicwidgets;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.work.Configuration;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import com.telnerex.magicwidgets.service.JobSchedulerWorker;
import com.telnerex.magicwidgets.service.WidgetNotifyService;

import java.util.concurrent.TimeUnit;

import app.base.prefs.BasePrefs;
import app.base.store.prefs.ChinesePrefs;
import app.base.store.prefs.GlobalPrefs;
import app.network.HttpServiceFactory;
import app.network.api.RemoteConfigApi;
import app.util.log.Logger;
import app.util.thread.ThreadUtils;
import app.util.ui.LocaleUtils;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MagicWidgetsApplication extends Application implements Configuration.Provider {
    /**
     * The application object, set in onCreate(); every part of the app reads its context here.
     */
    public static MagicWidgetsApplication appContext;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before anything else, so code run from here on can read appContext; it is null until
        // then.
        appContext = this;
        // Must run on the main thread: tasks and UI posts are dropped until it has run.
        ThreadUtils.init();
    }

    /**
     * Start-up that runs once consent is on record (SplashActivity).
     */
    public void init() {
        // The foreground service keeps the app's notification up while widgets are in use.
        WidgetNotifyService.bindIfNotificationsAllowed(this);
        // Widgets are redrawn by a periodic broadcast; KEEP leaves an already scheduled run alone.
        WorkManager.getInstance(this).enqueueUniquePeriodicWork("JobSchedulerWorker",
                ExistingPeriodicWorkPolicy.KEEP,
                new PeriodicWorkRequest.Builder(JobSchedulerWorker.class, 15, TimeUnit.MINUTES).build());
        // Fired without waiting: the request runs in the background and init returns at once.
        fetchFontConfig();
    }

    /**
     * Fetches the remote config once into the store of the current language, where FontPickView
     * reads its cloud fonts. A failure keeps what the store already holds.
     */
    public void fetchFontConfig() {
        // Store and key are picked once, before the request, so the answer lands in the store of
        // the language current at call time.
        boolean chinese = LocaleUtils.isChinese();
        BasePrefs store = chinese ? ChinesePrefs.from(this) : GlobalPrefs.from(this);
        String key = chinese ? ChinesePrefs.FONT_CONFIG_KEY : GlobalPrefs.FONT_CONFIG_KEY;
        HttpServiceFactory.getCachedService(RemoteConfigApi.class).getFontConfig().enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    if (response.isSuccessful()) {
                        // string() reads the whole body; a null body throws here and is caught
                        // below, and a non-2xx answer writes nothing.
                        store.putString(key, response.body().string());
                    }
                } catch (Exception e) {
                    Logger.logInfo("MagicWidgetsApplication", "font config: " + e);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // A network failure is only logged, with no retry.
                Logger.logInfo("MagicWidgetsApplication", "font config: " + t);
            }
        });
    }

    /**
     * Library manifests are not merged, so WorkManager's start-up provider is absent: WorkManager
     * starts on first use with this configuration (default background executors).
     */
    @NonNull
    @Override
    public Configuration getWorkManagerConfiguration() {
        // Built with defaults only; no custom executor or worker factory is set.
        return new Configuration.Builder().build();
    }
}
