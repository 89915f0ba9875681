package com.telnerex.magicwidgets;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.work.Configuration;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import com.telnerex.magicwidgets.service.JobSchedulerWorker;

import java.util.concurrent.TimeUnit;

import app.util.thread.ThreadUtils;

public class MagicWidgetsApplication extends Application implements Configuration.Provider {
    /**
     * The application object, set in onCreate(); every part of the app reads its context here.
     */
    public static MagicWidgetsApplication appContext;

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = this;
        // Must run on the main thread: tasks and UI posts are dropped until it has run.
        ThreadUtils.init();
    }

    /**
     * Start-up that runs once consent is on record (SplashActivity).
     */
    public void init() {
        // Widgets are redrawn by a periodic broadcast; KEEP leaves an already scheduled run alone.
        WorkManager.getInstance(this).enqueueUniquePeriodicWork("JobSchedulerWorker",
                ExistingPeriodicWorkPolicy.KEEP,
                new PeriodicWorkRequest.Builder(JobSchedulerWorker.class, 15, TimeUnit.MINUTES).build());
    }

    /**
     * Library manifests are not merged, so WorkManager's start-up provider is absent: WorkManager
     * starts on first use with this configuration (default background executors).
     */
    @NonNull
    @Override
    public Configuration getWorkManagerConfiguration() {
        return new Configuration.Builder().build();
    }
}
