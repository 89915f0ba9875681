/*
 * Checks that application start-up schedules a single unique periodic work named
 * "JobSchedulerWorker" and that running it broadcasts a widget update to all three providers.
 * WorkManager's static instances are cleared before the test so this application's own
 * configuration starts it. The test then polls the recorded broadcasts, idling the main looper,
 * until the update has reached the three providers or ten seconds have passed.
 */
package com.telnerex.magicwidgets.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;

import com.telnerex.magicwidgets.MagicWidgetsApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class JobSchedulerWorkerTest {

    /**
     * The literal is the value of AppWidgetManager.ACTION_APPWIDGET_UPDATE.
     */
    private static final String UPDATE = "android.appwidget.action.APPWIDGET_UPDATE";

    @Before
    public void forgetEarlierWorkManager() throws Exception {
        // WorkManager's statics outlive one test's application: clear them so this application's
        // Configuration.Provider starts it, as on a device.
        WorkManagerImpl.setDelegate(null);
        // sDefaultInstance is private, so it is reached by reflection; the test fails with
        // NoSuchFieldException if WorkManagerImpl has no field of that name.
        Field field = WorkManagerImpl.class.getDeclaredField("sDefaultInstance");
        field.setAccessible(true);
        field.set(null, null);
    }

    @Test
    public void initSchedulesPeriodicWorkWhoseRunBroadcastsWidgetUpdate() throws Exception {
        MagicWidgetsApplication app = MagicWidgetsApplication.appContext;
        app.init();
        // A second start-up keeps the scheduled work instead of adding another.
        app.init();

        // Both init calls use the same unique name, so exactly one entry shows that the second
        // start-up kept the existing work.
        List<WorkInfo> infos = WorkManager.getInstance(app).getWorkInfosForUniqueWork("JobSchedulerWorker").get();
        assertEquals(1, infos.size());
        // The work runs on background threads: each pass moves the main looper clock 100 ms and
        // sleeps 20 ms of real time, giving up after 10 s.
        long deadline = System.currentTimeMillis() + 10_000;
        while (!updateSent(app) && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        // The final check repeats the poll condition, so a timeout fails here.
        assertTrue(updateSent(app));
    }

    /** The update reaches the manifest's providers only when it names each of the three. */
    private static boolean updateSent(MagicWidgetsApplication app) {
        // A set keeps each provider class once, so repeated broadcasts to one provider do not
        // count twice.
        Set<String> providers = new HashSet<>();
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            // Broadcasts without a component are skipped because only broadcasts that name a
            // provider count.
            if (UPDATE.equals(intent.getAction()) && intent.getComponent() != null) {
                providers.add(intent.getComponent().getClassName());
            }
        }
        // Only when three distinct provider classes have been named is the update complete.
        return providers.size() == 3;
    }
}
