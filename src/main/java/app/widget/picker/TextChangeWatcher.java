/*
 * Forwards the full text after each edit to the owning view's textListener; the before and during
 * callbacks do nothing.
 */
package app.widget.picker;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Passes every edit of a TextInputView's field on to its text listener, when one is set.
 */
public class TextChangeWatcher implements TextWatcher {
    public final TextInputView view;

    public TextChangeWatcher(TextInputView textInputView) {
        view = textInputView;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // The listener is read on every edit, so it can be set or cleared at any time; while it is
        // null, edits go unreported.
        if (view.textListener != null) {
            view.textListener.onTextChanged(s.toString());
        }
    }
}
