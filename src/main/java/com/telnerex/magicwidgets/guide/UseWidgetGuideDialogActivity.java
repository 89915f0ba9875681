/*
 * Shows a three-page image guide in a pager, with a close button that finishes the activity. A
 * GuideIndicatorListener attached to the pager updates the title, description, description
 * background, text colour and the three indicator views whenever the page changes. Each page's
 * data sits in parallel arrays indexed by page position, so every array must keep the same length
 * and order as the images given to the adapter.
 */
package com.telnerex.magicwidgets.guide;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.huaji.aawe.R;

import app.base.BaseActivity;
import app.ui.guide.GuideIndicatorListener;
import app.ui.guide.GuidePagerAdapter;

/**
 * Dialog-styled three-page guide on adding a widget to the home screen, shown after a preset is
 * saved.
 */
public class UseWidgetGuideDialogActivity extends BaseActivity {

    /**
     * Kept as fields so the pager and the listener attached to it stay reachable after onCreate.
     */
    public ViewPager viewPager;
    public GuideIndicatorListener indicatorListener;

    /**
     * Launches the guide from the caller's context and passes no extras.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, UseWidgetGuideDialogActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mw_activity_use_widget_guide);
        findViewById(R.id.close).setOnClickListener(v -> finish());
        viewPager = findViewById(R.id.viewpager);
        // Page order here fixes the index used by every array given to the listener below.
        viewPager.setAdapter(new GuidePagerAdapter(this, new int[]{
                R.drawable.mw_use_widget_guide_1, R.drawable.mw_use_widget_guide_2,
                R.drawable.mw_use_widget_guide_3}));
        // Titles are resolved to strings up front, while descriptions, backgrounds and colours are
        // passed as resource ids or colour ints, so the listener receives both forms.
        String[] titles = new String[]{getString(R.string.mw_use_widget_guide_title_1),
                getString(R.string.mw_use_widget_guide_title_2), getString(R.string.mw_use_widget_guide_title_3)};
        indicatorListener = new GuideIndicatorListener(this,
                findViewById(R.id.guide_title), titles,
                findViewById(R.id.guide_desc),
                new int[]{R.string.mw_use_widget_guide_desc_1, R.string.mw_use_widget_guide_desc_2,
                        R.string.mw_use_widget_guide_desc_3},
                new int[]{R.drawable.mw_use_widget_guide_desc_bg_1, R.drawable.mw_use_widget_guide_desc_bg_2,
                        R.drawable.mw_use_widget_guide_desc_bg_3},
                new int[]{ContextCompat.getColor(this, R.color.mw_use_widget_guide_text_1),
                        ContextCompat.getColor(this, R.color.mw_use_widget_guide_text_2),
                        ContextCompat.getColor(this, R.color.mw_use_widget_guide_text_3)},
                findViewById(R.id.indicator_one), findViewById(R.id.indicator_two),
                findViewById(R.id.indicator_three));
        // Attached only after the listener is fully built, so a page change never reaches a
        // half-set listener.
        viewPager.addOnPageChangeListener(indicatorListener);
        // The pager does not report its first page, so it is shown here.
        indicatorListener.onPageSelected(0);
    }
}
