/*
 * Renders timer presets: a count of time units to or from a target date, plus its unit label, date
 * text and styling. Count text and unit come from a lazily created CountTimeFormat, which
 * setCountTimeDate and setTimeUnit update before putting fresh texts. For the MineCenter template,
 * renderCountTime lays the count out as one inflated cell per character, and fillPlaceholders then
 * snapshots the count view into an image placeholder. onViewReady runs both steps in that order
 * for one view, and setupWidgetSizes runs them for all three sizes.
 */
package widget.timer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.huaji.aawe.R;
import com.telnerex.magicwidgets.MagicWidgetsApplication;

import app.ui.main.Analytics;
import app.widget.core.TextSizeTable;
import app.widget.core.WidgetRender;
import app.widget.core.WidgetStyle;
import widget.provider.WidgetSize;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class TimerWidget extends WidgetRender {
    /**
     * Maps each placeholder ImageView id to the id of the count text view it stands in for; the
     * constructor fills in one pair.
     */
    public Map<Integer, Integer> countTimeViewIds;

    public TimerWidget() {
        if (countTimeViewIds == null) {
            countTimeViewIds = new HashMap<>();
        }
        countTimeViewIds.put(R.id.mw_count_time_placeholder, R.id.mw_count_time);
    }

    @Override
    public void applyDateTypeface(Typeface tf) {
        putTypeface(R.id.mw_date, tf);
        putTypeface(R.id.mw_week, tf);
        putTypeface(R.id.mw_text, tf);
        putTypeface(R.id.mw_count_time_item, tf);
        putTypeface(R.id.mw_count_time, tf);
        putTypeface(R.id.mw_time_unit, tf);
    }

    // 为三种尺寸的视图渲染计时文字
    public void setupWidgetSizes(View smallView, View wideView, View largeView) {
        renderCountTime(smallView, WidgetSize.SIZE_2X2);
        renderCountTime(wideView, WidgetSize.SIZE_4X2);
        renderCountTime(largeView, WidgetSize.SIZE_4X4);

        fillPlaceholders(smallView, wideView, largeView);

    }

    // 把计时文字视图绘制成图片，显示在占位 ImageView 上
    public final void fillPlaceholders(View... views) {
        if (views.length > 0) {
            for (View root : views) {
                if (root == null) {
                    continue;
                }
                // Each pair is handled in its own try, so a failure on one root or pair is logged
                // and the rest still run.
                for (Map.Entry<Integer, Integer> entry : countTimeViewIds.entrySet()) {
                    try {
                        View placeholderView = root.findViewById(entry.getKey());
                        View countTimeView = root.findViewById(entry.getValue());
                        if (placeholderView != null && countTimeView != null && placeholderView instanceof ImageView) {
                            countTimeView.setVisibility(View.VISIBLE);
                            // Both specs of 0 are UNSPECIFIED, so the view is measured at its own
                            // preferred size, which then sets the bitmap's width and height.
                            countTimeView.measure(0, 0);
                            Bitmap bitmap = Analytics.viewToBitmap(countTimeView, countTimeView.getMeasuredWidth(), countTimeView.getMeasuredHeight());
                            ((ImageView) placeholderView).setImageBitmap(bitmap);

                            // The text view is made INVISIBLE rather than GONE, so it keeps its
                            // space in the layout while the image shows the drawn copy.
                            countTimeView.setVisibility(View.INVISIBLE);
                            placeholderView.setVisibility(View.VISIBLE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    public final void renderCountTime(View rootView, WidgetSize size) {
        // Only the MineCenter template splits the count into cells; all other templates, and a
        // null root, return untouched.
        if (rootView == null || template != WidgetStyle.Timer_Time_MineCenter) {
            return;
        }
        if (timeFormat == null) {
            timeFormat = new CountTimeFormat();
        }
        String count = timeFormat.formatCount();
        View containerView = rootView.findViewById(R.id.mw_count_time_container);
        if (containerView == null || !(containerView instanceof ViewGroup) || TextUtils.isEmpty(count)) {
            return;
        }
        ViewGroup container = (ViewGroup) containerView;
        // Old cells are cleared first, so repeated calls replace the count instead of appending to
        // it; e.g. a count of 125 yields three cells: 1, 2 and 5.
        container.removeAllViews();
        for (char item : count.toCharArray()) {
            View view = LayoutInflater.from(MagicWidgetsApplication.appContext).inflate(R.layout.mw_timer_min_center_text, null);
            if (view != null) {

                applyTextColors(view);
                applyTypefaces(view);

                TextView tv = view.findViewById(R.id.mw_count_time_item);
                if (tv != null) {
                    tv.setTextSize(TextSizeTable.getTextSize(template, size));
                    tv.setText(String.valueOf(item));
                }
                container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
        }

    }

    public void setCountTimeDate(boolean isCountDown, Date date) {
        if (timeFormat == null) {
            timeFormat = new CountTimeFormat();
        }
        timeFormat.countDown = isCountDown;
        timeFormat.targetDate = date;
        // The texts use the current unit, which is DAYS until setTimeUnit changes it, so callers
        // set the unit afterwards to get matching text.
        putText(R.id.mw_count_time, timeFormat.formatCount());
        putText(R.id.mw_time_unit, timeFormat.unitLabel());
    }

    public void setTimeUnit(TimeUnit unit) {
        if (timeFormat == null) {
            timeFormat = new CountTimeFormat();
        }
        timeFormat.unit = unit;
        putText(R.id.mw_count_time, timeFormat.formatCount());
        putText(R.id.mw_time_unit, timeFormat.unitLabel());
    }

    @Override
    public void onViewReady(View root, WidgetSize size) {
        renderCountTime(root, size);
        fillPlaceholders(root);
    }

    @Override
    public void onBindView(View root, WidgetSize size) {
        putTextSize(R.id.mw_count_time, TextSizeTable.getTextSize(template, size));
        putTextSize(R.id.mw_count_time_item, TextSizeTable.getTextSize(template, size));
    }

    @Override
    public void applyTexts(View... views) {
        super.applyTexts(views);
    }

    @Override
    public void setAllTextColors(int color) {
        // Adds the count cell, count text and unit label to the colors set by the base class.
        super.setAllTextColors(color);
        putTextColor(R.id.mw_count_time_item, color);
        putTextColor(R.id.mw_count_time, color);
        putTextColor(R.id.mw_time_unit, color);
    }
    /**
     * Null until first needed; each method here that reads it creates a default one first,
     * counting down in days to the moment of creation.
     */
    public CountTimeFormat timeFormat;

    public static class CountTimeFormat {

        public boolean countDown = true;
        public Date targetDate = new Date();
        public TimeUnit unit = TimeUnit.DAYS;

        public String formatCount() {
            return String.valueOf(Analytics.calcTimeCount(countDown, targetDate, unit));
        }

        public String unitLabel() {
            Context c = MagicWidgetsApplication.appContext;
            // Plural only for counts above 1, so 0 and 1 get the singular label; e.g. 2 in HOURS
            // gives the hour plural string. The count is computed again here rather than reusing
            // formatCount.
            boolean isPlural = Analytics.calcTimeCount(countDown, targetDate, unit) > 1;
            switch (unit) {
                case SECONDS:
                    return isPlural ? c.getString(R.string.mw_time_unit_second_plural) : c.getString(R.string.mw_time_unit_second);
                case HOURS:
                    return isPlural ? c.getString(R.string.mw_time_unit_hour_plural) : c.getString(R.string.mw_time_unit_hour);
                case MINUTES:
                    return isPlural ? c.getString(R.string.mw_time_unit_minute_plural) : c.getString(R.string.mw_time_unit_minute);
                case DAYS:
                // DAYS and any other unit, such as milliseconds, fall back to the day strings.
                default:
                    return isPlural ? c.getString(R.string.mw_time_unit_day_plural) : c.getString(R.string.mw_time_unit_day);
            }
        }
    }
}
