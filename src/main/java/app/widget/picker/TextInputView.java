/*
 * Text entry panel used as a picker: an EditText whose edits go to a TextChangeWatcher, plus an
 * edit icon that focuses the field and opens the soft keyboard. The constructor hooks a
 * KeyboardWatcher, with an InputWatcher as its listener, to global layout changes of the watcher's
 * rootView. bindData undoes that hook, and nothing here adds it again. getOutputText falls back to
 * the hint when the field is empty.
 */
package app.widget.picker;

import android.content.Context;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.huaji.aawe.R;

import app.util.ui.KeyboardWatcher;
import app.widget.model.WidgetConfig;

public class TextInputView extends ConstraintLayout implements PickerView {
    public EditText editText;
    public KeyboardWatcher watcher;
    public OnTextChangedListener textListener;

    public TextInputView(Context context) {
        super(context, null, 0);
        LayoutInflater.from(getContext()).inflate(R.layout.mw_text_intput_view, this);
        editText = findViewById(R.id.editText);
        editText.addTextChangedListener(new TextChangeWatcher(this));
        findViewById(R.id.editIcon).setOnClickListener(v -> {
            editText.requestFocus();
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(editText, 0);
        });
        if (watcher == null) {
            watcher = new KeyboardWatcher(this);
            watcher.listener = new InputWatcher(this);
        }
        // start watching layout changes of this view
        watcher.lockedOrientation = 0;
        watcher.rootView.getViewTreeObserver().addOnGlobalLayoutListener(watcher.globalLayoutListener);
        watcher.orientation = watcher.rootView.getResources().getConfiguration().orientation;
    }

    public void setOnTextChangedListener(OnTextChangedListener listener) {
        this.textListener = listener;
    }

    public interface OnTextChangedListener {
        void onTextChanged(String text);
    }

    public void setText(String text) {
        editText.setText(text);
    }

    /**
     * Replaces every filter the EditText had with one length filter; for example, 10 lets at most
     * 10 characters in.
     */
    public void setLimitLength(int maxLength) {
        if (editText != null) {
            editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        }
    }

    public void setLines(int lines) {
        editText.setLines(lines);
    }

    public void setHint(int resId) {
        editText.setHint(resId);
    }

    public void setHint(String hint) {
        editText.setHint(hint);
    }

    public void setHint(CharSequence hint) {
        editText.setHint(hint);
    }

    @Override
    public void bindData(WidgetConfig widgetConfig) {
        // Clears the listener and removes the same globalLayoutListener instance the constructor
        // added, so the watcher stops getting layout callbacks from its rootView.
        if (watcher != null) {
            watcher.listener = null;
            watcher.rootView.getViewTreeObserver().removeOnGlobalLayoutListener(watcher.globalLayoutListener);
        }
    }

    /**
     * Empty text falls back to the hint: with no text and the hint "Name" this returns "Name", and
     * with neither it returns an empty string.
     */
    public String getOutputText() {
        String text = editText.getText().toString();
        if (TextUtils.isEmpty(text)) {
            text = editText.getHint() == null ? "" : editText.getHint().toString();
        }
        return text;
    }

    @Override
    public View getView() {
        return this;
    }
}
