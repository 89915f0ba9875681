/*
 * Routes a click anywhere on a debug settings row to that row's switch, then forwards it to the
 * item's own click listener when one is set.
 */
package app.debug;

import android.view.View;

import com.telnerex.magicwidgets.debug.DebugActivity;

public class DebugClickListener implements View.OnClickListener {

    public final DebugActivity.SettingViewHolder holder;
    public final DebugItem item;

    public DebugClickListener(DebugActivity.SettingViewHolder holder, DebugItem item) {
        this.holder = holder;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        // The switch is clicked first, so the item's listener runs after any toggle the switch
        // performs.
        holder.switchView.performClick();

        View.OnClickListener clickListener = item.clickListener;
        if (clickListener != null) {
            clickListener.onClick(v);
        }
    }
}
