package app.ui.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.telephony.TelephonyManager;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.debug.DebugPrefs;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {

    @Test
    public void getMccPrefersTheDebugValueOverTheNetworkOperator() {
        Application app = RuntimeEnvironment.getApplication();
        DebugPrefs.instance = null;
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setNetworkOperator("26201");
        assertEquals("26201", Analytics.getMcc(app));

        DebugPrefs.getInstance(app).putString(DebugPrefs.KEY_NO, "46001");
        assertEquals("46001", Analytics.getMcc(app));
    }
}
