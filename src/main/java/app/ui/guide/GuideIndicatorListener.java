/*
 * Updates the guide dialog's title, description and three dot indicators whenever the pager
 * settles on a new page, and logs a page-view event. The constructor only stores the views and the
 * per-page arrays. onPageSelected indexes every array by the page position, so each array needs an
 * entry for every page the pager can show. The scrolling callbacks are left empty.
 */
package app.ui.guide;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.huaji.aawe.R;
import com.telnerex.magicwidgets.MagicWidgetsApplication;
import com.telnerex.magicwidgets.guide.UseWidgetGuideDialogActivity;

import app.ui.main.Analytics;

public class GuideIndicatorListener implements ViewPager.OnPageChangeListener {

    public final TextView titleView;
    public final String[] titles;

    public final TextView descView;
    public final int[] descResIds;

    public final int[] backgroundResIds;

    public final int[] textColors;

    /**
     * Highlighted for page 0; indicatorTwo and indicatorThree follow for pages 1 and 2.
     */
    public final ImageView indicatorOne;

    public final ImageView indicatorTwo;

    public final ImageView indicatorThree;

    public GuideIndicatorListener(
            UseWidgetGuideDialogActivity activity,

            TextView titleView,
            String[] titles,

            TextView descView,
            int[] descResIds,

            int[] backgroundResIds,
            int[] textColors,

            ImageView indicatorOne,
            ImageView indicatorTwo,
            ImageView indicatorThree

    ) {
        this.titleView = titleView;
        this.titles = titles;
        this.descView = descView;
        this.descResIds = descResIds;
        this.backgroundResIds = backgroundResIds;
        this.textColors = textColors;
        this.indicatorOne = indicatorOne;
        this.indicatorTwo = indicatorTwo;
        this.indicatorThree = indicatorThree;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        titleView.setText(titles[position]);
        // descResIds holds string resource ids, so this TextView overload looks up the text in
        // resources rather than showing the number.
        descView.setText(descResIds[position]);
        descView.setBackgroundResource(backgroundResIds[position]);
        descView.setTextColor(textColors[position]);

        // Exactly one dot gets the selected drawable when position is 0, 1 or 2; any other
        // position leaves all three in the normal state.
        indicatorOne.setImageResource(position == 0 ?
                R.drawable.banner_round_indicator_selected : R.drawable.banner_round_indicator_normal);
        indicatorTwo.setImageResource(position == 1 ?
                R.drawable.banner_round_indicator_selected : R.drawable.banner_round_indicator_normal);
        indicatorThree.setImageResource(position == 2 ?
                R.drawable.banner_round_indicator_selected : R.drawable.banner_round_indicator_normal);

        Bundle params = new Bundle();
        // Page numbers are logged one-based: position 0 is sent as page_1, and position 2 as
        // page_3.
        params.putString("guide_dialog_page", "page_" + (position + 1));
        Analytics.logEvent(MagicWidgetsApplication.appContext, "show",
                params);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

}
