/*
 * When run, asks a CropPartView to measure and lay out again with requestLayout, and then to
 * redraw with invalidate.
 */
package app.ui.widget;

import com.telnerex.magicwidgets.base.ui.CropPartView;

public class ViewRefresher implements Runnable {
    public final CropPartView view;

    public ViewRefresher(CropPartView cropPartView) {
        this.view = cropPartView;
    }

    @Override
    public void run() {
        this.view.requestLayout();
        this.view.invalidate();
    }
}
