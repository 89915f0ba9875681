/*
 * Wraps a title-less dialog around one FrameLayout that spans the window's width; setContent swaps
 * the single view shown in it, and callers or subclasses reach the layout through rootLayout.
 */
package app.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

/**
 * A dialog without a title whose content sits in rootLayout; subclasses and callers put their view
 * in it with setContent.
 */
public class BaseDialog extends Dialog {

    public ViewGroup rootLayout;

    public BaseDialog(Context context) {
        super(context);
        // Window features must be requested before any content is set, so this comes ahead of
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        rootLayout = new FrameLayout(context);
        // Full width by default; subclasses may change the params right after this constructor.
        setContentView(rootLayout, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        // the window too, or a dialog of match_parent views shrinks to its narrowest child
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    // Replaces what the dialog shows with the given view.
    public void setContent(View view) {
        // Clearing first keeps the frame at one child, so each call replaces the view rather than
        // stacking another on top.
        rootLayout.removeAllViews();
        rootLayout.addView(view);
    }
}
