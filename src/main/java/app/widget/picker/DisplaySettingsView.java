/*
 * Shows four checkboxes that switch the date, weekday, time and power displays on and off. Every
 * checked-state change updates the matching flag and passes all four flags to the listener. A
 * click on a box also logs an analytics event, with a key for that box and the value "checked" or
 * "uncheck". Checked-state changes also fire when a box is changed from code, while clicks fire
 * only on user taps.
 */
package app.widget.picker;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.huaji.aawe.R;
import com.telnerex.magicwidgets.MagicWidgetsApplication;

import app.ui.main.Analytics;
import app.widget.model.WidgetConfig;

public class DisplaySettingsView extends ConstraintLayout implements PickerView, CompoundButton.OnCheckedChangeListener, View.OnClickListener {

    /**
     * All four flags start false and change only in onCheckedChanged, so they reflect a box only
     * after it has changed at least once.
     */
    public boolean dateChecked;
    public boolean weekChecked;
    public boolean timeChecked;
    public boolean powerChecked;

    public CheckBox dateBox;
    public CheckBox weekBox;
    public CheckBox timeBox;
    public CheckBox powerBox;

    public OnDisplaySettingsChangedListener settingsListener;

    public DisplaySettingsView(Context context) {
        super(context, null, 0);
        LayoutInflater.from(context).inflate(R.layout.mw_display_set_view, this);
        dateBox = findViewById(R.id.mw_date);
        weekBox = findViewById(R.id.mw_week);
        timeBox = findViewById(R.id.time);
        powerBox = findViewById(R.id.mw_power);
        dateBox.setOnCheckedChangeListener(this);
        weekBox.setOnCheckedChangeListener(this);
        timeBox.setOnCheckedChangeListener(this);
        powerBox.setOnCheckedChangeListener(this);

        dateBox.setOnClickListener(this);
        weekBox.setOnClickListener(this);
        timeBox.setOnClickListener(this);
        powerBox.setOnClickListener(this);
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Boxes are matched by reference.
        if (buttonView == dateBox) {
            dateChecked = isChecked;
        } else if (buttonView == weekBox) {
            weekChecked = isChecked;
        } else if (buttonView == timeBox) {
            timeChecked = isChecked;
        } else if (buttonView == powerBox) {
            powerChecked = isChecked;
        }
        if (settingsListener != null) {
            // Each change reports all four flags, not only the one that changed.
            settingsListener.onSettingsChanged(dateChecked, weekChecked, timeChecked, powerChecked);
        }
    }

    public void setDisplaySettingsChangedListener(OnDisplaySettingsChangedListener listener) {
        settingsListener = listener;
    }

    /**
     * A CompoundButton toggles before its click listener runs, so isChecked here already gives the
     * new state.
     */
    @Override
    public void onClick(View v) {
            if (v == dateBox) {
                boolean checked = dateBox.isChecked();
                Bundle bundle = new Bundle();
                // A tap that ticks the date box logs the value "checked" under "show_set_date".
                bundle.putString("show_set_date", checked ? "checked":"uncheck");
                Analytics.logEvent(MagicWidgetsApplication.appContext, "click", bundle);
            } else if (v == weekBox) {
                boolean checked = weekBox.isChecked();
                Bundle bundle = new Bundle();
                bundle.putString("show_set_week", checked ? "checked":"uncheck");
                Analytics.logEvent(MagicWidgetsApplication.appContext, "click", bundle);
            } else if (v == timeBox) {
                boolean checked = timeBox.isChecked();
                Bundle bundle = new Bundle();
                bundle.putString("show_set_time", checked ? "checked":"uncheck");
                Analytics.logEvent(MagicWidgetsApplication.appContext, "click", bundle);
            } else if (v == powerBox) {
                boolean checked = powerBox.isChecked();
                Bundle bundle = new Bundle();
                bundle.putString("show_set_power", checked ? "checked":"uncheck");
                Analytics.logEvent(MagicWidgetsApplication.appContext, "click", bundle);
        }
    }

    public interface OnDisplaySettingsChangedListener {
        void onSettingsChanged(boolean date, boolean week, boolean time, boolean power);
    }


    @Override
    public void bindData(WidgetConfig widgetConfig) {

    }
}
