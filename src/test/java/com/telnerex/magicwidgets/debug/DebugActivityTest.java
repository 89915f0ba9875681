/*
 * Checks the debug screen's manual operator setting from start to end. The DebugPrefs singleton is
 * reset first, so the setting starts unset. Clicking the first row turns it on and opens an input
 * dialog, which refuses empty input and otherwise saves to DebugPrefs and shows the value as the
 * row's summary. A second click turns it off and clears the value. row() lays the list out by hand
 * each time, so the shown state is read from freshly bound views.
 */
package com.telnerex.magicwidgets.debug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.huaji.aawe.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.debug.DebugPrefs;

@RunWith(RobolectricTestRunner.class)
public class DebugActivityTest {

    private View row(DebugActivity activity) {
        // measure(0, 0) passes UNSPECIFIED specs, and the fixed layout makes the RecyclerView
        // create and bind its children without a drawn frame.
        activity.recyclerView.measure(0, 0);
        activity.recyclerView.layout(0, 0, 1080, 1920);
        // The first child is the manual operator row that these steps act on.
        return activity.recyclerView.getChildAt(0);
    }

    @Test
    public void manualOperatorIsSavedShownAndCleared() {
        // Clearing the static instance keeps a value saved by earlier code from leaking into this
        // run.
        DebugPrefs.instance = null;
        DebugActivity activity = Robolectric.buildActivity(DebugActivity.class).setup().get();

        // Switch on: the input dialog opens; empty input is refused and the dialog stays.
        row(activity).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.confirm_button).performClick();
        // The refusal shows only as this toast, and the dialog stays open so the user can type.
        assertEquals("must input op!", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());

        ((EditText) dialog.findViewById(R.id.et_name_editor)).setText("46001");
        dialog.findViewById(R.id.confirm_button).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("46001", DebugPrefs.getInstance(activity).getNumber());
        // The list's refresh is posted to the main looper, so it is run before the summary is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        TextView summary = row(activity).findViewById(R.id.setting_item_summary);
        assertEquals("46001", summary.getText().toString());

        // Switch off: the value is cleared and the detail line hidden.
        row(activity).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Switching off clears the saved number to null instead of leaving the old value.
        assertNull(DebugPrefs.getInstance(activity).getNumber());
        assertEquals(View.GONE, row(activity).findViewById(R.id.setting_item_summary).getVisibility());
    }
}
