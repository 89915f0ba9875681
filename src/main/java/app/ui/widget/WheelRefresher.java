/*
 * When run, passes a WheelView's current item index to its itemSelectedListener, firing the
 * selection again. The listener must already be set.
 */
package app.ui.widget;

import com.telnerex.magicwidgets.base.ui.WheelView;

public class WheelRefresher implements Runnable {
    public final WheelView wheel;

    public WheelRefresher(WheelView wheelView) {
        this.wheel = wheelView;
    }

    @Override
    public void run() {
        wheel.itemSelectedListener.onItemSelected(wheel.getCurrentItem());
    }
}
