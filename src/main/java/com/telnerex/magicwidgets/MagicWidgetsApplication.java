package com.telnerex.magicwidgets;

import android.app.Application;

import app.util.thread.ThreadUtils;

public class MagicWidgetsApplication extends Application {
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
    }
}
