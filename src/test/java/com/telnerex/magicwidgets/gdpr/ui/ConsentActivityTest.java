/*
 * Checks ConsentActivity's two outcomes through a static callback whose results go into a list.
 * setUp clears the AppPrefs singleton so the stored flag starts unset, sets the static layout the
 * activity inflates, and installs results::add before any activity is built. The agree path must
 * store "uap" and report true once; back must report false.
 */
package com.telnerex.magicwidgets.gdpr.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import com.huaji.aawe.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import app.ui.AppPrefs;

@RunWith(RobolectricTestRunner.class)
public class ConsentActivityTest {
    /**
     * JUnit makes a new test object for every test, so each test sees only the results its own
     * activity reported.
     */
    private final List<Boolean> results = new ArrayList<>();

    @Before
    public void setUp() {
        AppPrefs.instance = null;
        ConsentActivity.layoutRes = R.layout.gdpr_activity_consent;
        ConsentActivity.callback = results::add;
    }

    @Test
    public void agreeStoresConsentAndReportsTrueOnce() {
        ConsentActivity activity = Robolectric.buildActivity(ConsentActivity.class).setup().get();
        activity.findViewById(R.id.btn_agree).performClick();
        // A second report after the click still leaves a single true in the list, so a result is
        // delivered only once.
        ConsentActivity.notifyConsentResult(true);

        assertTrue(AppPrefs.get(RuntimeEnvironment.getApplication()).getBoolean("uap", false));
        assertEquals(List.of(true), results);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backReportsFalse() {
        ActivityController<ConsentActivity> controller = Robolectric.buildActivity(ConsentActivity.class).setup();
        controller.get().onBackPressed();
        // Destroying the activity after back ends its lifecycle before the list is checked for one
        // false.
        controller.destroy();

        assertEquals(List.of(false), results);
    }
}
