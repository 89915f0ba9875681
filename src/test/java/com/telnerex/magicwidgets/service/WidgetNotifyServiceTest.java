/*
 * Checks that application start-up binds WidgetNotifyService, which then starts itself in the
 * foreground with its notification and channel, and that nothing is bound or posted when
 * notifications are disabled. setUp creates the real service and registers its binder with the
 * shadow application, so bindService connects to it on the main looper.
 */
package com.telnerex.magicwidgets.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.telnerex.magicwidgets.MagicWidgetsApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WidgetNotifyServiceTest {

    /**
     * The application instance the tests start and whose shadow records bindings, started services
     * and broadcasts.
     */
    private MagicWidgetsApplication app;
    /**
     * Read from the application so the shadow of this manager holds the notifications the service
     * posts.
     */
    private NotificationManager notificationManager;

    @Before
    public void setUp() {
        app = MagicWidgetsApplication.appContext;
        notificationManager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Robolectric does not create bound services: hand bindService the real service's binder.
        WidgetNotifyService service = Robolectric.setupService(WidgetNotifyService.class);
        Intent intent = new Intent(app, WidgetNotifyService.class);
        // Any bindService call for this intent is answered with this component name and binder.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName(app, WidgetNotifyService.class), service.onBind(intent));
    }

    @Test
    public void initBindsServiceWhichGoesForegroundWithTheNotification() {
        app.init();
        // The connection is delivered on the main looper, so it is idled before the checks.
        shadowOf(Looper.getMainLooper()).idle();

        // One bound connection shows start-up bound the service exactly once.
        assertEquals(1, shadowOf(app).getBoundServiceConnections().size());
        // Besides being bound, the service is started through startService, which the foreground
        // check relies on.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(WidgetNotifyService.class.getName(), started.getComponent().getClassName());
        // The test expects the notification id and the channel id to be the same number.
        Notification notification = shadowOf(notificationManager).getNotification(4609);
        assertNotNull(notification);
        assertEquals("4609", notification.getChannelId());
        assertEquals("Magic Widgets is running", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Keeps your home-screen widgets up to date",
                notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The channel must exist in the manager, not only be named by the notification.
        assertNotNull(notificationManager.getNotificationChannel("4609"));
    }

    @Test
    public void notificationsDisabledBindsNothing() {
        shadowOf(notificationManager).setNotificationsEnabled(false);
        // The guard is called directly, without init, so only its own decision is tested.
        WidgetNotifyService.bindIfNotificationsAllowed(app);
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(shadowOf(app).getBoundServiceConnections().isEmpty());
        // No connection and no notification: with notifications off the service is neither bound
        // nor shown.
        assertEquals(0, shadowOf(notificationManager).size());
    }
}
