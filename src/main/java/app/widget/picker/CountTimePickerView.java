/*
 * Lets the user pick whether to count down to a date or count up from one, which date, and the
 * display unit. selectedDate is the shared state: setCountTime and the date dialog write it, and
 * updateDisplay and getSelectDate read it through clampSelectedDate. The allowed range runs from
 * today to 31 December ten years ahead for a countdown, and from 1 January ten years back to today
 * for counting up. Type changes, dialog picks and unit changes are reported through the two
 * listeners. Each report carries a needSave flag that separates user actions from restoring saved
 * values.
 */
package app.widget.picker;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.huaji.aawe.R;
import com.telnerex.magicwidgets.base.ui.WheelView;

import app.ui.widget.DatePickerDialog;
import app.widget.model.WidgetConfig;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

public class CountTimePickerView extends ConstraintLayout implements PickerView {

    public RadioGroup countTypeGroup;
    public TextView countTypeLabel;
    public TextView countTimeText;
    public RadioGroup unitGroup;

    /**
     * Both listeners may be null. The constructor's first updateDisplay runs before any listener
     * can be set, so it only fills in the text.
     */
    public OnDateSelectedListener dateSelectedListener;
    public OnTimeUnitSelectedListener timeUnitListener;


    public interface OnDateSelectedListener {
        void onDateSelected(boolean countDown, boolean byDate,
                            Date date, String title, boolean needSave);
    }

    public interface OnTimeUnitSelectedListener {
        void onTimeUnitSelected(TimeUnit unit, boolean needSave);
    }


    public SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd");
    /**
     * Stays null until setCountTime or a dialog pick sets it; while null, clampSelectedDate
     * supplies a default date.
     */
    public Date selectedDate;

    public DatePickerDialog dialog;


    @Override
    public View getView() {
        return this;
    }


    public CountTimePickerView(Context context) {
        super(context, null, 0);
        LayoutInflater.from(getContext()).inflate(
                R.layout.mw_count_time_picker_view, this);

        countTypeGroup = findViewById(R.id.time_count_type);
        // This handler reads countTypeLabel, which is assigned a few lines later; the handler only
        // runs on later check changes, by which time the label is set.
        countTypeGroup.setOnCheckedChangeListener((group, checkedId) -> {
            if (checkedId == R.id.time_countdown) {
                countTypeLabel.setText(R.string.mw_time_end);
            } else if (checkedId == R.id.time_timing) {
                countTypeLabel.setText(R.string.mw_time_start);
            }
            // A type change is reported with needSave true.
            updateDisplay(true);
        });
        countTypeLabel = findViewById(R.id.time_count_type_label);
        findViewById(R.id.time_edit).setOnClickListener(v -> {
            boolean isCountDown = countTypeGroup.getCheckedRadioButtonId() == R.id.time_countdown;
            showDatePicker(isCountDown);
        });
        countTimeText = findViewById(R.id.time_count_time);
        // Needs countTypeGroup and countTimeText to be found already.
        updateDisplay(false);

        unitGroup = findViewById(R.id.time_unit_group);
        // This fires for taps and also for setSelectTimeUnit when it changes the checked button,
        // and both report needSave true.
        unitGroup.setOnCheckedChangeListener((group, checkedId) -> {
            TimeUnit unit = timeUnitFromId(checkedId);
            if (timeUnitListener != null) {
                timeUnitListener.onTimeUnitSelected(unit, true);
            }
        });
    }

    /**
     * Returns a stored date as is, even if it falls outside the range of the current type.
     * Otherwise it computes the same default that updateDisplay shows.
     */
    public Date getSelectDate() {
        if (selectedDate != null) {
            return selectedDate;
        }
        if (countTypeGroup != null ) {
            boolean countDown = countTypeGroup.getCheckedRadioButtonId() == R.id.time_countdown;
            Calendar startCalendar = createStartCalendar(countDown);
            Calendar endCalendar = createEndCalendar(countDown);
            return clampSelectedDate(startCalendar, endCalendar, countDown).getTime();
        }
        return null;
    }

    public TimeUnit getTimeUnit() {
        if (unitGroup != null) {
            // An unchecked group returns -1, which timeUnitFromId maps to DAYS.
            return timeUnitFromId(unitGroup.getCheckedRadioButtonId());
        }return TimeUnit.DAYS;
    }

    /**
     * 创建开始时间的日历对象
     *
     * @param countdown 是否创建倒数日的开始时间
     * @return 开始时间的日历对象
     */
    public final Calendar createStartCalendar(boolean countdown) {
        Calendar calendar = Calendar.getInstance();
        if (countdown) {
            // 倒数日的开始时间为当天
        } else {
            // 正数日的开始时间为10年前
            calendar.add(Calendar.YEAR, -10);
            // In year Y, the count-up start becomes 1 January of year Y-10 at midnight.
            calendar.set(Calendar.MONTH, Calendar.JANUARY);
            calendar.set(Calendar.DATE, 1);

        }
        // 将时间，分钟，秒，毫秒设置为 0
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        return calendar;
    }

    /**
     * For count-up, the end is today at 23:59:59; for a countdown, it is 31 December ten years
     * ahead.
     */
    public final Calendar createEndCalendar(boolean countdown) {
        Calendar calendar = Calendar.getInstance();
        if (countdown) {
            // 10年后
            calendar.add(Calendar.YEAR, 10);
            calendar.set(Calendar.MONTH, Calendar.DECEMBER);
            calendar.set(Calendar.DATE, 31);
        }
        // 将时间，分钟，秒设置为最大，毫秒设置为 0
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        calendar.set(Calendar.SECOND, 59);
        calendar.set(Calendar.MILLISECOND, 0);

        return calendar;
    }

    /**
     * A stored date is kept only if it lies inside the inclusive range. Otherwise the result is 31
     * December (countdown) or 1 January (count-up) of the current year, keeping the current time
     * of day; both fall inside their ranges.
     */
    public final Calendar clampSelectedDate(Calendar startCalendar, Calendar endCalendar, boolean countdown) {
        if (selectedDate != null) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(selectedDate);
            if (calendar.compareTo(startCalendar) >= 0
                    && calendar.compareTo(endCalendar) <= 0) {
                return calendar;
            }
        }
        Calendar calendar = Calendar.getInstance();
        if (countdown) {
            calendar.set(Calendar.MONTH, Calendar.DECEMBER);
            calendar.set(Calendar.DATE, 31);
        } else {
            calendar.set(Calendar.MONTH, Calendar.JANUARY);
            calendar.set(Calendar.DATE, 1);
        }
        return calendar;
    }

    /**
     * Any id that matches none of the cases, including -1, gives DAYS.
     */
    public final TimeUnit timeUnitFromId(int id) {
        TimeUnit unit = TimeUnit.DAYS;
        switch (id) {
            case R.id.time_unit_day:
                unit = TimeUnit.DAYS;
                break;
            case R.id.time_unit_hour:
                unit = TimeUnit.HOURS;
                break;
            case R.id.time_unit_minutes:
                unit = TimeUnit.MINUTES;
                break;
            case R.id.time_unit_seconds:
                unit = TimeUnit.SECONDS;
                break;
        }
        return unit;
    }


    /**
     * Shows a saved count type and date. A changed type goes through the group's listener like a
     * tap; the final refresh reports needSave false.
     */
    public void setCountTime(boolean countdown, Date date) {
        // The date is stored before the type is checked, so the updateDisplay call from the
        // group's listener already sees the new date.
        selectedDate = date;
        countTypeGroup.check(countdown ? R.id.time_countdown : R.id.time_timing);
        updateDisplay(false);
    }

    public void setOnDateSelectedListener(OnDateSelectedListener listener) {
        dateSelectedListener = listener;
    }

    public void setOnTimeUnitSelectedListener(OnTimeUnitSelectedListener listener) {
        timeUnitListener = listener;
    }

    /**
     * An unmatched unit falls back to the day button.
     */
    public void setSelectTimeUnit(TimeUnit unit) {
        if (unitGroup != null) {
            int id = R.id.time_unit_day;
            switch (unit) {
                case DAYS: id = R.id.time_unit_day;break;
                case HOURS: id = R.id.time_unit_hour;break;
                case MINUTES: id = R.id.time_unit_minutes;break;
                case SECONDS: id = R.id.time_unit_seconds;break;
            }
            unitGroup.check(id);
        }
    }

    /**
     * Dismisses any earlier dialog first, so only one date picker is open at a time.
     */
    public final void showDatePicker(boolean countdown) {
        if (dialog != null) {
            dialog.dismiss();
        }
        Calendar startCalendar = createStartCalendar(countdown);
        Calendar endCalendar = createEndCalendar(countdown);
        Calendar selectedCalendar = clampSelectedDate(startCalendar, endCalendar, countdown);
        Context context = getContext();

        // A dialog pick reports byDate true and needSave true, and shows the dialog's title string
        // unchanged.
        DatePickerDialog.DateSetListener onDatePick = (date, title) -> {
            selectedDate = date;
            countTimeText.setText(title);
            if (dateSelectedListener != null) {
                dateSelectedListener.onDateSelected(countdown, true, selectedDate, title, true);
            }
        };
        SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd");
        // With the ranges built above, start never comes after end for either type.
        if (startCalendar.compareTo(endCalendar) > 0) {
            throw new IllegalArgumentException();
        }
        DatePickerDialog picker = new DatePickerDialog(context, null);
        // Calendar months are zero-based, so DECEMBER (11) is passed as 12.
        picker.maxDate[0] = endCalendar.get(Calendar.YEAR);
        picker.maxDate[1] = endCalendar.get(Calendar.MONTH) + 1;
        picker.maxDate[2] = endCalendar.get(Calendar.DAY_OF_MONTH);
        picker.needsReset = true;
        picker.minDate[0] = startCalendar.get(Calendar.YEAR);
        picker.minDate[1] = startCalendar.get(Calendar.MONTH) + 1;
        picker.minDate[2] = startCalendar.get(Calendar.DAY_OF_MONTH);
        picker.needsReset = true;
        picker.listener = onDatePick;
        picker.setTitle(null);
        picker.dateFormat = format;
        dialog = picker;
        if (selectedCalendar != null) {
            int year = selectedCalendar.get(Calendar.YEAR);
            int month = selectedCalendar.get(Calendar.MONTH) + 1;
            int day = selectedCalendar.get(Calendar.DAY_OF_MONTH);
            picker.selectedYear = DatePickerDialog.twoDigits(year);
            picker.selectedMonth = DatePickerDialog.twoDigits(month);
            picker.selectedDay = DatePickerDialog.twoDigits(day);
            // The wheels may not exist yet, so each one is positioned only if it is non-null.
            WheelView yearWheel = picker.yearWheel;
            if (yearWheel != null) {
                yearWheel.setCurrentItem(picker.selectedYear);
            }
            WheelView monthWheel = picker.monthWheel;
            if (monthWheel != null) {
                monthWheel.setCurrentItem(picker.selectedMonth);
            }
            WheelView dayWheel = picker.dayWheel;
            if (dayWheel != null) {
                dayWheel.setCurrentItem(picker.selectedDay);
            }
            picker.needsReset = true;
        }
        // Replaces the null title set earlier with the count-type title.
        dialog.setTitle(countdown ? R.string.mw_time_countdown : R.string.mw_time_timing);
        dialog.show();
    }

    /**
     * Reports byDate false. The text view and the listener receive the same formatted string, for
     * example "2030/12/31".
     */
    public final void updateDisplay(boolean needSave) {
        boolean countdown = countTypeGroup.getCheckedRadioButtonId() == R.id.time_countdown;

        Calendar startCalendar = createStartCalendar(countdown);
        Calendar endCalendar = createEndCalendar(countdown);
        Calendar selectedCalendar = clampSelectedDate(startCalendar, endCalendar, countdown);
        if (countTimeText != null) {
            countTimeText.setText(dateFormat.format(selectedCalendar.getTime()));
        }
        if (dateSelectedListener != null) {
            dateSelectedListener.onDateSelected(countdown, false,
                    selectedCalendar.getTime(),
                    dateFormat.format(selectedCalendar.getTime()), needSave);
        }
    }


    @Override
    public void bindData(WidgetConfig widgetConfig) {

    }
}
