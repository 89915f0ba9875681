/*
 * Keyboard listener that TextInputView installs on its KeyboardWatcher; it stores that view and
 * declares no methods.
 */
package app.widget.picker;

import app.util.ui.KeyboardWatcher;

public class InputWatcher implements KeyboardWatcher.KeyboardListener {
    public final TextInputView view;

    public InputWatcher(TextInputView textInputView) {
        view = textInputView;
    }
}
