/*
 * Shows a dialog with year, month and day wheels, limited to the range from minDate to maxDate.
 * The lists cascade: picking a year rebuilds the months, and picking a month rebuilds the days, so
 * each wheel offers only values inside the range and the month's length. Values are kept as
 * zero-padded strings and parsed back when needed. Confirm reads the wheel positions, builds a
 * Calendar at 23:59:59 on that day, and passes the Date and its "yyyy/MM/dd" text to the listener.
 */
package app.ui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.huaji.aawe.R;
import com.telnerex.magicwidgets.base.ui.WheelView;

import app.util.text.BundleUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class DatePickerDialog extends BaseDialog implements View.OnClickListener {
    public View contentView;
    public WheelView dayWheel;
    public WheelView monthWheel;
    public WheelView yearWheel;
    public TextView yearLabel;
    public TextView monthLabel;
    public TextView dayLabel;
    public TextView cancelButton;
    public TextView confirmButton;
    public TextView titleView;
    public DateSetListener listener;
    public boolean needsReset;
    /**
     * Each array holds year, one-based month and day; the months are one-based because they are
     * compared with the parsed wheel text.
     */
    public int[] minDate;
    public int[] maxDate;
    /**
     * These stay empty until a wheel reports a selection; an empty value makes the update methods
     * fall back to the first list entry.
     */
    public String selectedYear;
    public String selectedMonth;
    public String selectedDay;
    public SimpleDateFormat dateFormat;
    public List<String> years;
    public List<String> months;
    public List<String> days;

    public DatePickerDialog(Context context, DatePickerOptions options) {
        super(context);
        this.dateFormat = new SimpleDateFormat("yyyy/MM/dd");
        this.minDate = new int[]{1970, 1, 1};
        this.maxDate = new int[]{2050, 12, 31};
        this.selectedYear = "";
        this.selectedMonth = "";
        this.selectedDay = "";
        this.years = new ArrayList<>();
        this.months = new ArrayList<>();
        this.days = new ArrayList<>();
        this.needsReset = false;
        this.rootLayout.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        this.contentView = LayoutInflater.from(getContext()).inflate(R.layout.mw_date_picker_layout, null);
        this.titleView = this.contentView.findViewById(R.id.date_picker_title);
        this.cancelButton = this.contentView.findViewById(R.id.btn_cancel);
        this.confirmButton = this.contentView.findViewById(R.id.btn_confirm);
        this.yearWheel = this.contentView.findViewById(R.id.date_picker_year);
        this.monthWheel = this.contentView.findViewById(R.id.date_picker_month);
        this.dayWheel = this.contentView.findViewById(R.id.date_picker_day);
        this.yearLabel = this.contentView.findViewById(R.id.date_picker_label_year);
        this.monthLabel = this.contentView.findViewById(R.id.date_picker_label_month);
        this.dayLabel = this.contentView.findViewById(R.id.date_picker_label_day);
        // Rebuilding the months is needed because the first and last years of the range may allow
        // only part of the year.
        this.yearWheel.setOnItemSelectedListener(i -> {
            selectedYear = years.get(i);
            updateMonths();
        });
        this.monthWheel.setOnItemSelectedListener(i -> {
            selectedMonth = months.get(i);
            updateDays();
        });
        this.dayWheel.setOnItemSelectedListener(i -> selectedDay = days.get(i));
        // The order matters: the months are built from the year list, and the days are built from
        // both the year and month lists.
        updateYears();
        updateMonths();
        updateDays();
        this.cancelButton.setOnClickListener(this);
        this.confirmButton.setOnClickListener(this);
        this.contentView.setOnClickListener(this);
        setContent(this.contentView);
    }

    public static String twoDigits(int n) {
        // For example, 5 gives "05", 12 gives "12", and a year such as 1970 is returned unchanged.
        return n < 10 ? BundleUtils.concat("0", n) : String.valueOf(n);
    }

    /**
     * month is zero-based, and the time fields keep the current time.
     */
    public static Calendar createCalendar(int year, int month, int day) {
        Calendar instance = Calendar.getInstance();
        instance.set(Calendar.YEAR, year);
        instance.set(Calendar.MONTH, month);
        instance.set(Calendar.DAY_OF_MONTH, day);
        return instance;
    }

    /**
     * It uses the chosen year, then the first year in the list, then the current year. A parse
     * error also falls through to the current year.
     */
    public int getSelectedYear() {
        try {
            if (!TextUtils.isEmpty(this.selectedYear)) {
                return Integer.parseInt(this.selectedYear);
            }
            if (!this.years.isEmpty()) {
                return Integer.parseInt(this.years.get(0));
            }
        } catch (Exception ignored) {
        }
        return Calendar.getInstance().get(Calendar.YEAR);
    }

    public final void updateDays() {
        // If either the year list or the month list is empty, the day wheel gets an empty list.
        this.days.clear();
        if (!this.years.isEmpty() && !this.months.isEmpty()) {
            Calendar cal = Calendar.getInstance();
            int year = getSelectedYear();
            int effectiveMonth;
            try {
                if (!TextUtils.isEmpty(this.selectedMonth)) {
                    // Month text such as "03" parses to the one-based value 3, which is converted
                    // to zero-based when it is set on the Calendar.
                    effectiveMonth = Integer.parseInt(this.selectedMonth);
                } else if (!this.months.isEmpty()) {
                    effectiveMonth = Integer.parseInt(this.months.get(0));
                } else {
                    effectiveMonth = Calendar.getInstance().get(Calendar.MONTH) + 1;
                }
            } catch (Exception ignored) {
                effectiveMonth = Calendar.getInstance().get(Calendar.MONTH) + 1;
            }
            // Day 1 first, so today's day of month (e.g. the 31st) cannot roll a short month over.
            cal.set(Calendar.DAY_OF_MONTH, 1);
            cal.set(Calendar.YEAR, year);
            cal.set(Calendar.MONTH, effectiveMonth - 1);

            // For example, February in a leap year gives 29.
            int lastDay = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
            // With the default minDate, January 1970 starts at day 1. If the minimum were the 15th
            // of March, March of that year would list days 15 to the last day of the month.
            int startDay = (year == this.minDate[0] && effectiveMonth == this.minDate[1]) ? this.minDate[2] : 1;
            int endDay = (year == this.maxDate[0] && effectiveMonth == this.maxDate[1]) ? this.maxDate[2] : lastDay;

            for (int d = startDay; d <= endDay; ++d) {
                this.days.add(twoDigits(d));
            }
        }
        this.dayWheel.setDataList(this.days);
        this.dayWheel.setCurrentItem(this.selectedDay);
    }

    public final void updateMonths() {
        this.months.clear();
        if (!this.years.isEmpty()) {
            Calendar cal = Calendar.getInstance();
            int year = getSelectedYear();
            cal.set(Calendar.YEAR, year);
            // With the defaults, both 1970 and 2050 give months 01 to 12. A minimum month of 3
            // would make the first year list months 03 to 12.
            int startMonth = year == this.minDate[0] ? this.minDate[1] : 1;
            int endMonth = year == this.maxDate[0] ? this.maxDate[1] : 12;

            for (int m = startMonth; m <= endMonth; ++m) {
                this.months.add(twoDigits(m));
            }
        }
        this.monthWheel.setDataList(this.months);
        this.monthWheel.setCurrentItem(this.selectedMonth);
    }

    public final void updateYears() {
        this.years.clear();
        // The defaults give 81 entries, from 1970 to 2050.
        for (int y = this.minDate[0]; y <= this.maxDate[0]; ++y) {
            this.years.add(twoDigits(y));
        }
        this.yearWheel.setDataList(this.years);
        this.yearWheel.setCurrentItem(this.selectedYear);
    }

    @Override
    public void onClick(View v) {
        if (v == this.cancelButton) {
            dismiss();
        } else if (v == this.confirmButton) {
            if (this.listener != null) {
                // Confirm reads the wheel positions, not the selected strings, so the result is
                // whatever each wheel currently shows.
                int year = Integer.parseInt(this.years.get(this.yearWheel.getCurrentItem()));
                int month = Integer.parseInt(this.months.get(this.monthWheel.getCurrentItem()));
                int day = Integer.parseInt(this.days.get(this.dayWheel.getCurrentItem()));
                // The Calendar starts from the current time, and the next lines overwrite the
                // hour, minute and second; the milliseconds keep their current value.
                Calendar cal = createCalendar(year, month - 1, day);
                // The result is 23:59:59 on the chosen day.
                cal.set(Calendar.HOUR_OF_DAY, 23);
                cal.set(Calendar.MINUTE, 59);
                cal.set(Calendar.SECOND, 59);
                // The text has a four-digit year and two-digit month and day, joined by slashes,
                // in the default locale.
                this.listener.onDateSet(cal.getTime(), this.dateFormat.format(cal.getTime()));
            }
            dismiss();
        }
    }

    @Override
    public void setTitle(int id) {
        if (this.titleView != null) {
            this.titleView.setText(id);
        }
    }

    @Override
    public void show() {
        // Any exception while rebuilding or showing is swallowed, so the dialog simply does not
        // appear.
        try {
            // When the flag is set, all three lists are rebuilt in dependency order before the
            // dialog is shown, and the flag is then cleared.
            if (this.needsReset) {
                updateYears();
                updateMonths();
                updateDays();
                this.needsReset = false;
            }
            super.show();
        } catch (Exception ignored) {
        }
    }

    public interface DateSetListener {
        void onDateSet(Date date, String formattedDate);
    }
}
