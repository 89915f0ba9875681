/*
 * Checks the splash screen's three start-up paths: a value stored under DebugPrefs.KEY_NO leads to
 * a privacy dialog, a German default locale leads to ConsentActivity, and a US locale goes
 * straight on. Each path must end with the main screen started 3 s after consent is on record and
 * the splash finishing. Prefs singletons are cleared before each test and the default locale is
 * restored after it.
 */
package com.telnerex.magicwidgets.splash;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.huaji.aawe.R;
import com.telnerex.magicwidgets.gdpr.ui.ConsentActivity;
import com.telnerex.magicwidgets.main.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Locale;

import app.debug.DebugPrefs;
import app.ui.AppPrefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    /**
     * Read when the test object is built, before any test changes the default, so restoreLocale
     * puts back the JVM's own locale.
     */
    private final Locale locale = Locale.getDefault();

    // Other tests leave their prefs objects behind (a stored MCC would make any start China's).
    @Before
    public void forgetPrefs() {
        AppPrefs.instance = null;
        DebugPrefs.instance = null;
    }

    @After
    public void restoreLocale() {
        Locale.setDefault(locale);
    }

    // The splash opens the main screen 3 s after consent is on record.
    private static void assertOpensMain(SplashActivity splash) {
        // Moving the main looper clock by 3 s runs the delayed start of the main screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void chinaStartShowsPrivacyDialogThenMainScreen() {
        // The value is stored before the splash is built, because the splash reads it while
        // starting to choose the dialog path.
        DebugPrefs.getInstance(RuntimeEnvironment.getApplication()).putString(DebugPrefs.KEY_NO, "46001");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Confirming the dialog stores "k_uapy" as true, which the next line checks.
        dialog.findViewById(R.id.cac_privacy_confirm).performClick();
        assertTrue(AppPrefs.getInstance(splash).getPreferences().getBoolean("k_uapy", false));
        assertOpensMain(splash);
    }

    @Test
    public void gdprRegionAsksConsentThenMainScreen() {
        // Set before the splash is built, since the region is chosen while it starts.
        Locale.setDefault(Locale.GERMANY);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent consent = shadowOf(splash).getNextStartedActivity();
        assertEquals(ConsentActivity.class.getName(), consent.getComponent().getClassName());
        // The consent page is built from the very intent the splash started, and agreeing on it is
        // what lets the splash go on to the main screen.
        ConsentActivity page = Robolectric.buildActivity(ConsentActivity.class, consent).setup().get();
        page.findViewById(R.id.btn_agree).performClick();
        assertOpensMain(splash);
    }

    @Test
    public void elsewhereGoesStraightToMainScreen() {
        // A US locale falls in neither the dialog nor the consent path, so the main screen follows
        // directly.
        Locale.setDefault(Locale.US);
        assertOpensMain(Robolectric.buildActivity(SplashActivity.class).setup().get());
    }
}
