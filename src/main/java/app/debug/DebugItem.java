/*
 * Mutable description of one debug settings row: its type, icon, background, title texts and
 * optional switch and click listeners.
 */
package app.debug;

import android.view.View;

import com.huaji.aawe.R;
import com.telnerex.magicwidgets.base.ui.MwSwitchButton;

public class DebugItem {
    public final int type;
    public int iconResId;

    public boolean expanded;
    public boolean hasRedDot;
    public boolean hasArrow;
    public int backgroundResId = R.drawable.mw_setting_item_bg;
    public boolean hasSwitch;
    public boolean switchOn;
    public String title;
    public String summary;
    public String detail;
    public MwSwitchButton.CheckedChangeListener switchListener;
    public View.OnClickListener clickListener;

    public DebugItem(int type) {
        this.type = type;
    }

    /**
     * The listener is called before switchOn is stored, so during the callback switchOn still
     * holds the previous state; a null listener only updates switchOn.
     */
    public void setSwitchState(MwSwitchButton.CheckedChangeListener listener, MwSwitchButton button, boolean checked) {
        if (listener != null) {
            listener.onCheckedChanged(button, checked);
        }
        this.switchOn = checked;
    }
}
