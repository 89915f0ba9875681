/*
 * Chooses a text size for one TextView from the ascending px candidates in textSizes by laying its
 * text out at trial sizes against an available rect. fits measures with a copy of the view's
 * paint, so trials never change what is drawn; setTextSizeInternal then puts the chosen size on
 * the real paint and forces a new layout.
 */
package app.widget.core;

import android.content.Context;
import android.graphics.RectF;
import android.os.Build;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.TypedValue;
import android.widget.EditText;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Uniform text auto-size for one TextView (the steps of appcompat's auto-size helper, which is not
 * public): ClockWidget fills the fields and asks for the largest size that fits.
 */
public class AutoSizeHelper {
    public static final RectF TEMP_RECT = new RectF();

    public Context context;
    public TextView textView;
    public int autoSizeTextType = TextView.AUTO_SIZE_TEXT_TYPE_NONE;
    /** Sizes in px. */
    public float minTextSize;
    public float maxTextSize;
    public float stepGranularity;
    public boolean hasPresetSizes;
    /** Candidate sizes in px, ascending. */
    public int[] textSizes = new int[0];
    public boolean needsAutoSize;
    public Impl impl = new Impl();

    public AutoSizeHelper(TextView textView) {
        this.textView = textView;
        this.context = textView.getContext();
    }

    /** Editable text is never auto-sized. */
    public boolean isSupported() {
        return !(textView instanceof EditText);
    }

    /** Binary search for the largest candidate size whose text layout fits the rect. */
    public float findFittingTextSize(RectF available) {
        // textSizes must hold at least one size: with an empty array the loop is skipped and
        // textSizes[0] throws. Index 0 is the fallback, and the search starts at index 1.
        int best = 0;
        int low = 1;
        int high = textSizes.length - 1;
        while (low <= high) {
            int mid = (low + high) / 2;
            if (fits(textSizes[mid], available)) {
                best = low;
                low = mid + 1;
            } else {
                high = mid - 1;
                best = high;
            }
        }
        return textSizes[best];
    }

    private boolean fits(int size, RectF available) {
        CharSequence text = textView.getText();
        // The transformed text, such as a password mask, is what gets drawn, so it is what gets
        // measured; a null transformation keeps the raw text.
        if (textView.getTransformationMethod() != null) {
            CharSequence transformed = textView.getTransformationMethod().getTransformation(text, textView);
            if (transformed != null) text = transformed;
        }
        // A copy, so setting the trial size leaves the view's own paint alone.
        TextPaint paint = new TextPaint(textView.getPaint());
        paint.setTextSize(size);
        int maxLines = textView.getMaxLines();
        // Only available.right and available.bottom are read, as width and height, so the rect is
        // taken to start at 0,0.
        StaticLayout layout = new StaticLayout(text, paint, Math.round(available.right), Layout.Alignment.ALIGN_NORMAL,
                textView.getLineSpacingMultiplier(), textView.getLineSpacingExtra(), textView.getIncludeFontPadding());
        // With a line limit set (getMaxLines gives -1 when there is none), the text fails if it
        // needs more lines or its last line ends before the text does.
        if (maxLines != -1 && (layout.getLineCount() > maxLines
                || layout.getLineEnd(layout.getLineCount() - 1) != text.length())) {
            return false;
        }
        return layout.getHeight() <= available.bottom;
    }

    /** Sets the size on the paint only (no auto-size pass of TextView), then lays out again. */
    public void setTextSizeInternal(int unit, float size) {
        // applyDimension turns the unit into px, e.g. 20 sp at a scale of 2 gives 40 px; an
        // unchanged size returns early and skips the relayout.
        float px = TypedValue.applyDimension(unit, size, context.getResources().getDisplayMetrics());
        if (px == textView.getPaint().getTextSize()) return;
        textView.getPaint().setTextSize(px);
        if (textView.getLayout() != null) {
            needsAutoSize = false;
            try {
                // nullLayouts is private in TextView, so it is reached by reflection; if the call
                // fails the error is ignored and requestLayout and invalidate still run.
                Method nullLayouts = TextView.class.getDeclaredMethod("nullLayouts");
                nullLayouts.setAccessible(true);
                nullLayouts.invoke(textView);
            } catch (Exception ignored) {
            }
            textView.requestLayout();
            textView.invalidate();
        }
    }

    public static class Impl {
        public boolean isHorizontallyScrollable(TextView textView) {
            // From Q the public getter exists; before that the private field is read by
            // reflection, and any failure counts as not scrollable.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                return textView.isHorizontallyScrollable();
            }
            try {
                Field field = TextView.class.getDeclaredField("mHorizontallyScrolling");
                field.setAccessible(true);
                return field.getBoolean(textView);
            } catch (Exception e) {
                return false;
            }
        }
    }
}
