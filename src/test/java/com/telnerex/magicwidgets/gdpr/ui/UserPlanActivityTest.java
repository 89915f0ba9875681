/*
 * Checks that UserPlanActivity's toggle survives a restart: a new activity starts selected, a
 * click clears it and shows the deny text, and once that activity is paused, stopped and destroyed
 * a fresh one reads the stored choice back from AppPrefs under "uauep".
 */
package com.telnerex.magicwidgets.gdpr.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.huaji.aawe.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import app.ui.AppPrefs;

@RunWith(RobolectricTestRunner.class)
public class UserPlanActivityTest {

    @Test
    public void toggleIsKeptAcrossPause() {
        // Clearing the singleton drops any value another test left, so the default state is what
        // shows first.
        AppPrefs.instance = null;
        ActivityController<UserPlanActivity> first = Robolectric.buildActivity(UserPlanActivity.class).setup();
        UserPlanActivity activity = first.get();
        // Opted in by default.
        assertTrue(activity.findViewById(R.id.iv_toggle).isSelected());

        activity.findViewById(R.id.iv_toggle).performClick();
        assertEquals(activity.getString(R.string.gdpr_user_plan_content_deny),
                ((TextView) activity.findViewById(R.id.tv_content)).getText().toString());
        // The first activity is taken fully down before the second is built, so the second can
        // only learn the choice from what was stored.
        first.pause().stop().destroy();

        UserPlanActivity again = Robolectric.buildActivity(UserPlanActivity.class).setup().get();
        assertFalse(again.findViewById(R.id.iv_toggle).isSelected());
        // The default passed is true, so a false result proves a false was stored rather than the
        // key being absent.
        assertFalse(AppPrefs.get(again).getBoolean("uauep", true));
    }
}
