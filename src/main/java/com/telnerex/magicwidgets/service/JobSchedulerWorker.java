package com.telnerex.magicwidgets.service;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

/**
 * 发送小部件更新广播的Worker
 */

public class JobSchedulerWorker extends Worker {
    public JobSchedulerWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        // This is an implicit broadcast with no target component or widget IDs.
        Intent intent = new Intent("android.appwidget.action.APPWIDGET_UPDATE");
        getApplicationContext().sendBroadcast(intent);
        // Reports success whether or not any receiver handled the broadcast.
        return Result.success();
    }

}
