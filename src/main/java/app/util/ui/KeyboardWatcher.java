/*
 * Detects the soft keyboard opening or closing by tracking the height of the root view's visible
 * window frame on each global layout. A drop of more than 200 px counts as opening: the cursor is
 * shown and a click event is logged. A rise of more than 200 px counts as closing and hides the
 * cursor. The listener field has no effect until it is added to a ViewTreeObserver.
 */
package app.util.ui;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;

import com.telnerex.magicwidgets.MagicWidgetsApplication;

import app.ui.main.Analytics;
import app.widget.picker.InputWatcher;

public class KeyboardWatcher {
    public int previousHeight;
    public View rootView;
    public KeyboardListener listener;
    public int orientation;
    /**
     * 0 means no lock. Any other value makes layouts in a different orientation be ignored.
     */
    public int lockedOrientation = 0;

    public interface KeyboardListener {

    }

    public ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            Rect r = new Rect();
            rootView.getWindowVisibleDisplayFrame(r);

            final int orientation = rootView.getResources().getConfiguration().orientation;
            if (lockedOrientation != 0 && orientation != lockedOrientation) {
                return;
            }

            // The first layout after an orientation change only records the new orientation and
            // never compares heights, since heights from different orientations cannot be
            // compared.
            if (KeyboardWatcher.this.orientation != orientation) {
                KeyboardWatcher.this.orientation = orientation;
                return;
            }

            final int height = r.height();

            // The first measured height becomes the baseline and is not treated as a change.
            if (previousHeight == 0) {
                previousHeight = height;
                return;
            }

            if (previousHeight == height) {
                return;
            }

            // For example, previous 1800 and now 1000 is a drop of 800, so the keyboard is treated
            // as open. Changes of 200 or less leave previousHeight as it was, so small shifts are
            // measured against the old baseline.
            if (previousHeight - height > 200) {
                // The listener must be an InputWatcher, because it is cast to one here and again
                // below.
                if (listener != null) {
                    //光标可见
                    ((InputWatcher) listener).view.editText.setCursorVisible(true);
                    //统计数据
                    Bundle bundle = new Bundle();
                    bundle.putString("widget_edit_page", "btn_input_text");
                    Analytics.logEvent(MagicWidgetsApplication.appContext, "click", bundle);
                }
                previousHeight = height;
                return;
            }

            if (height - previousHeight > 200) {
                if (listener != null) {
                    //光标不可见
                    ((InputWatcher) listener).view.editText.setCursorVisible(false);
                }
                previousHeight = height;
                return;
            }
        }
    };

    public KeyboardWatcher(View rootView) {
        this.rootView = rootView;
    }

}
