/*
 * Drives DatePickerDialog between a minimum of 2020-11-15 and a maximum of 2022-02-10. It selects
 * wheel items through their listeners and checks how the year, month and day lists are rebuilt.
 * The lists are updated through the main looper, so each selection is followed by idle().
 */
package app.ui.widget;

import android.app.Activity;
import android.os.Looper;

import com.huaji.aawe.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DatePickerDialogTest {

    private static void idle() {
        // Runs every task already queued on the main looper, including the list rebuilds the
        // dialog posts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void monthAndDayListsFollowTheChosenYearAndMonth() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setTheme(R.style.AppTheme);
        // Passes null as the second constructor argument; the test reads results from the dialog's
        // fields instead.
        DatePickerDialog dialog = new DatePickerDialog(activity, null);
        dialog.minDate = new int[]{2020, 11, 15};
        dialog.maxDate = new int[]{2022, 2, 10};
        // needsReset, together with the selected year and month, makes show() build the lists
        // starting from 2020-11.
        dialog.needsReset = true;
        dialog.selectedYear = "2020";
        dialog.selectedMonth = "11";
        dialog.show();
        idle();
        assertEquals(Arrays.asList("2020", "2021", "2022"), dialog.years);
        // first year: from the minimum month; first month: from the minimum day to November's 30
        assertEquals(Arrays.asList("11", "12"), dialog.months);
        // November 15 to 30 gives 16 days, so index 15 holds "30".
        assertEquals(16, dialog.days.size());
        assertEquals("15", dialog.days.get(0));
        assertEquals("30", dialog.days.get(15));

        // Index 1 is 2021, a middle year, so all 12 months appear; month index 0 is January with
        // 31 days, and day index 30 selects the 31st.
        dialog.yearWheel.itemSelectedListener.onItemSelected(1);
        idle();
        assertEquals(12, dialog.months.size());
        dialog.monthWheel.itemSelectedListener.onItemSelected(0);
        idle();
        assertEquals(31, dialog.days.size());
        dialog.dayWheel.itemSelectedListener.onItemSelected(30);

        // last year: up to the maximum month and day; day 31 falls back into the shorter list
        dialog.yearWheel.itemSelectedListener.onItemSelected(2);
        idle();
        assertEquals(Arrays.asList("01", "02"), dialog.months);
        dialog.monthWheel.itemSelectedListener.onItemSelected(1);
        idle();
        assertEquals(10, dialog.days.size());
        assertEquals("10", dialog.selectedDay);
        assertEquals("10", dialog.days.get(dialog.dayWheel.getCurrentItem()));
    }
}
