/*
 * Keeps a foreground notification up by binding to this service from the application context.
 * bindIfNotificationsAllowed binds with BIND_AUTO_CREATE. When the connection arrives, the
 * ServiceBinder leads back to the service instance, which promoteToForeground starts and moves to
 * the foreground with the shared NotificationHelper notification. Static lists keep the latest
 * connection and binder referenced after the binding call returns.
 */
package com.telnerex.magicwidgets.service;

import android.app.Notification;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.util.AndroidRuntimeException;
import android.util.Pair;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import app.notify.NotificationHelper;

import java.util.ArrayList;
import java.util.List;

public class WidgetNotifyService extends Service {

    /**
     * onBind returns this one binder to every client, and its owner field is how the connection
     * callback reaches the service object.
     */
    public ServiceBinder serviceBinder = new ServiceBinder();
    /**
     * Static, created lazily in onServiceConnected, and cleared before each add, so each list
     * holds at most the most recent connection or binder.
     */
    public static List<ServiceConnection> serviceConnections;
    public static List<IBinder> binders;

    public class ServiceBinder extends Binder {
        final WidgetNotifyService owner = WidgetNotifyService.this;

    }

    /**
     * The service is first started through startForegroundService, so it is in the started state
     * and not only bound when startForeground runs.
     */
    public static void promoteToForeground(WidgetNotifyService service) {
        ContextCompat.startForegroundService(service,
                new Intent(service, WidgetNotifyService.class));
        Context applicationContext = service.getApplicationContext();
        // Lazy creation of the shared helper, locked on its class. The inner check stops a caller
        // that waited on the lock from creating a second helper.
        if (NotificationHelper.instance == null) {
            synchronized (NotificationHelper.class) {
                if (NotificationHelper.instance == null) {
                    NotificationHelper.instance = new NotificationHelper(applicationContext.getApplicationContext());
                }
            }
        }
        Pair<Integer, Notification> notificationPair = Pair.create(4609, NotificationHelper.instance.notification);
        if (notificationPair != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // On Android N and later, an AndroidRuntimeException from startForeground is
                // swallowed, leaving the service started but not in the foreground. On older
                // releases it propagates.
                try {
                    service.startForeground(notificationPair.first, notificationPair.second);
                } catch (AndroidRuntimeException ignored) {
                }
            } else {
                service.startForeground(notificationPair.first, notificationPair.second);
            }
        }
    }

    public static void bindIfNotificationsAllowed(Context context) {
        // From Android 8 on, nothing is bound while the app's notifications are disabled. Below 8,
        // binding always goes ahead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(context);
            if (!notificationManagerCompat.areNotificationsEnabled()) {
                return;
            }
        }
        // Binding through the application context ties the binding to the application rather than
        // to the caller's component.
        context = context.getApplicationContext();
        context.bindService(new Intent(context, WidgetNotifyService.class),
                new ServiceConnection() {
                    @Override
                    public void onServiceConnected(ComponentName name, IBinder service) {
                        // Only a ServiceBinder carries the owner reference; any other binder is
                        // ignored and nothing is promoted.
                        if (service instanceof ServiceBinder) {
                            promoteToForeground(((ServiceBinder) service).owner);

                            if (serviceConnections == null) {
                                serviceConnections = new ArrayList<>();
                            }
                            if (binders == null) {
                                binders = new ArrayList<>();
                            }
                            // Clearing before adding keeps one entry in each list even when
                            // onServiceConnected runs again after a reconnect.
                            binders.clear();
                            binders.add(service);

                            serviceConnections.clear();
                            serviceConnections.add(this);
                        }
                    }

                    @Override
                    public void onServiceDisconnected(ComponentName name) {
                    }
                }, Context.BIND_AUTO_CREATE);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return serviceBinder;
    }

}
