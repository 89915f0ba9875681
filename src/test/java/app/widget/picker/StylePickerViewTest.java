/*
 * Checks StylePickerView's list of collapsible type groups. setSelectedStyle either selects a
 * style and expands its group or, given nulls, leaves only the two collapsed titles. Taps on
 * titles and styles expand groups and select a style. Every selection reaches the listener as
 * type, style and a flag for whether the user made it.
 */
package app.widget.picker;

import android.view.ContextThemeWrapper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.huaji.aawe.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import app.widget.core.WidgetStyle;
import app.widget.core.WidgetType;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StylePickerViewTest {

    /**
     * One entry per listener call: {type, style, byUser}. It is an instance field, so it is new
     * for each test.
     */
    private final List<Object[]> reported = new ArrayList<>();

    private StylePickerView newPicker() {
        StylePickerView picker = new StylePickerView(
                new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme));
        picker.setOnSelectListener((type, style, byUser) -> reported.add(new Object[]{type, style, byUser}));
        return picker;
    }

    /**
     * Measures and lays the picker out at a fixed 4000 by 600, so the RecyclerView binds its rows;
     * without this, findViewHolderForAdapterPosition returns null. It is repeated after an
     * expansion so the new rows are bound too.
     */
    private static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 4000, 600);
    }

    @Test
    public void selectsGivenStyleInItsExpandedGroup() {
        StylePickerView picker = newPicker();
        // A selection made in code is reported once with byUser false, as the later assertions
        // check.
        picker.setSelectedStyle(WidgetType.Timer, WidgetStyle.Timer_Time_Left);

        List<StylePickerView.StyleItem> items = picker.styleAdapter.items;
        // calendar title (collapsed), timer title, its five styles
        assertEquals(7, items.size());
        assertTrue(items.get(1).expanded);
        assertEquals(WidgetStyle.Timer_Time_Left, picker.getSelectedStyle());
        assertEquals(WidgetType.Timer, picker.getSelectedStyleWidgetType());
        // getSelectedStyleText returns resource ids; the first is the birthday countdown default
        // for this style.
        assertEquals(R.string.mw_time_countdown_default_text_birthday, picker.getSelectedStyleText()[0]);
        assertEquals(1, reported.size());
        assertEquals(WidgetStyle.Timer_Time_Left, reported.get(0)[1]);
        assertEquals(false, reported.get(0)[2]);
    }

    @Test
    public void customEntrySelectsNothingAndTapsExpandAndSelect() {
        StylePickerView picker = newPicker();
        // Null type and style leave both titles collapsed, select nothing and report nothing.
        picker.setSelectedStyle(null, null);
        assertEquals(2, picker.styleAdapter.items.size());
        assertNull(picker.getSelectedStyle());
        assertTrue(reported.isEmpty());

        layout(picker);
        RecyclerView list = picker.recyclerView;
        // tap the calendar title: its five styles follow it
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(7, picker.styleAdapter.items.size());
        layout(picker);
        // With the calendar title at position 0 and its styles at 1 to 5, position 2 is the second
        // calendar style, and tapping it is reported with byUser true.
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        assertEquals(WidgetStyle.Calendar_Time_Center, picker.getSelectedStyle());
        assertEquals(true, reported.get(0)[2]);
    }
}
