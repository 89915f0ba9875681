package com.telnerex.magicwidgets.service;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.telnerex.magicwidgets.provider.MWWidget2x2Provider;
import com.telnerex.magicwidgets.provider.MWWidget4x2Provider;
import com.telnerex.magicwidgets.provider.MWWidget4x4Provider;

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
        // Android 8 and later deliver no implicit broadcast to a manifest receiver, so each widget
        // provider is named; BaseWidgetProvider looks up its own widget IDs.
        for (Class<?> provider : new Class<?>[]{MWWidget2x2Provider.class, MWWidget4x2Provider.class, MWWidget4x4Provider.class}) {
            Intent intent = new Intent("android.appwidget.action.APPWIDGET_UPDATE");
            intent.setClass(getApplicationContext(), provider);
            getApplicationContext().sendBroadcast(intent);
        }
        // Reports success whether or not any receiver handled the broadcast.
        return Result.success();
    }

}
