/*
 * Covers three Analytics helpers: how getMcc chooses between the debug value and the network
 * operator, buildCalendarViews with a calendar config that has no style, and calcTimeCount for a
 * countdown date already in the past.
 */
package app.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.telephony.TelephonyManager;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;
import java.util.concurrent.TimeUnit;

import app.debug.DebugPrefs;
import app.widget.core.WidgetType;
import app.widget.model.WidgetConfig;
import widget.provider.WidgetSize;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {

    @Test
    public void getMccPrefersTheDebugValueOverTheNetworkOperator() {
        Application app = RuntimeEnvironment.getApplication();
        // Nulling the singleton drops any debug value stored earlier, so the first lookup falls
        // back to the operator set on the shadowed TelephonyManager.
        DebugPrefs.instance = null;
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setNetworkOperator("26201");
        assertEquals("26201", Analytics.getMcc(app));

        // After a value is stored under KEY_NO, getMcc returns it instead of the network operator.
        DebugPrefs.getInstance(app).putString(DebugPrefs.KEY_NO, "46001");
        assertEquals("46001", Analytics.getMcc(app));
    }

    @Test
    public void presetWithoutStyleHasNoCalendarViews() {
        WidgetConfig config = new WidgetConfig();
        config.widgetType = WidgetType.Calendar;
        // A calendar WidgetConfig with no style set yields null rather than views.
        assertNull(Analytics.buildCalendarViews(RuntimeEnvironment.getApplication(), config, WidgetSize.SIZE_2X2, 7));
    }

    @Test
    public void countdownToAPassedDateStaysAtZero() {
        // A date two days past counted down in days gives 0, not a negative number.
        Date past = new Date(System.currentTimeMillis() - TimeUnit.DAYS.toMillis(2));
        assertEquals(0, Analytics.calcTimeCount(true, past, TimeUnit.DAYS));
    }
}
