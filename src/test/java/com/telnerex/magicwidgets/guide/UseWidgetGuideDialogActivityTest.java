/*
 * Pages the widget-use guide through its three steps and checks that the title, description and
 * dot indicators follow the current page, then that the close button finishes the activity.
 * Indicators are compared by the drawable resource each ImageView was created from, as the shadow
 * reports it.
 */
package com.telnerex.magicwidgets.guide;

import android.widget.ImageView;
import android.widget.TextView;

import com.huaji.aawe.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UseWidgetGuideDialogActivityTest {

    /**
     * Returns the resource id the indicator's drawable came from, which the tests compare with the
     * selected and normal dot drawables.
     */
    private static int dot(UseWidgetGuideDialogActivity activity, int id) {
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void pagesThroughThreeStepsAndCloses() {
        UseWidgetGuideDialogActivity activity =
                Robolectric.buildActivity(UseWidgetGuideDialogActivity.class).setup().get();
        TextView title = activity.findViewById(R.id.guide_title);
        TextView desc = activity.findViewById(R.id.guide_desc);
        // The adapter holds three pages; the titles and descriptions used are those of steps 1 and
        // 3.
        assertEquals(3, activity.viewPager.getAdapter().getCount());
        assertEquals(activity.getString(R.string.mw_use_widget_guide_title_1), title.getText().toString());
        assertEquals(R.drawable.banner_round_indicator_selected, dot(activity, R.id.indicator_one));

        // Page indexes start at 0, so item 2 is the third step; moving there updates the texts and
        // moves the selected dot from the first indicator to the third.
        activity.viewPager.setCurrentItem(2);
        assertEquals(activity.getString(R.string.mw_use_widget_guide_title_3), title.getText().toString());
        assertEquals(activity.getString(R.string.mw_use_widget_guide_desc_3), desc.getText().toString());
        assertEquals(R.drawable.banner_round_indicator_normal, dot(activity, R.id.indicator_one));
        assertEquals(R.drawable.banner_round_indicator_selected, dot(activity, R.id.indicator_three));

        // Closing finishes the activity rather than stepping back a page.
        activity.findViewById(R.id.close).performClick();
        assertTrue(activity.isFinishing());
    }
}
