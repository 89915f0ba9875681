package app.debug;

import android.view.View;

import com.huaji.aawe.R;
import com.telnerex.magicwidgets.base.ui.MwSwitchButton;

public class DebugItem {
    public final int type;
    public int itemType;

    public boolean expanded;
    public boolean visible;
    public boolean clickable;
    public int iconResId = R.drawable.mw_setting_item_bg;
    public boolean defaultValue;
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
     * The listener runs before switchOn is updated, so during the callback switchOn still holds
     * the previous state.
     */
    public void setSwitchState(MwSwitchButton.CheckedChangeListener listener, MwSwitchButton button, boolean checked) {
        if (listener != null) {
            listener.onCheckedChanged(button, checked);
        }
        this.switchOn = checked;
    }
}
