/*
 * Draws a list of strings as a vertical wheel whose float scrollPos puts row i in the middle at i
 * * itemHeight. Drags move scrollPos directly, a fast release hands it to an OverScroller that
 * computeScroll replays, and each of these paths ends in settle, which snaps to a row and only
 * then updates currentItem and calls the listener. setDataList, setCurrentItem and moveTo jump
 * without animation.
 */
package com.telnerex.magicwidgets.base.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.OverScroller;

import app.ui.widget.WheelRefresher;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical scroll wheel of strings. The item in the middle row is the selection; dragging or
 * flinging settles on the nearest item and reports it to itemSelectedListener.
 */
public class WheelView extends View {

    public interface OnItemSelectedListener {
        void onItemSelected(int index);
    }

    public OnItemSelectedListener itemSelectedListener;
    public List<String> dataList = new ArrayList<>();
    /**
     * Changes only in moveTo and settle, so during a drag or fling it lags behind the row drawn
     * bold.
     */
    public int currentItem = 0;
    // rows shown at once; odd, so one row sits in the middle
    public int visibleCount = 5;
    public float itemHeight;
    // scroll position in pixels: item i is in the middle at i * itemHeight
    public float scrollPos = 0;
    public Paint textPaint;
    public Paint selectedPaint;
    public Paint linePaint;
    public OverScroller scroller;
    public VelocityTracker velocityTracker;
    public float lastY;
    public int minFlingVelocity;
    public int maxFlingVelocity;

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 17,
                getResources().getDisplayMetrics());
        // Row height is 2.4 times the text size, e.g. 17 sp at a scale of 2 is 34 px, giving 81.6
        // px rows.
        itemHeight = textSize * 2.4f;
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(textSize);
        textPaint.setColor(0xFFAAAAAA);
        selectedPaint = new Paint(textPaint);
        selectedPaint.setColor(Color.BLACK);
        selectedPaint.setFakeBoldText(true);
        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setColor(0xFFE5E5E5);
        linePaint.setStrokeWidth(Math.max(1, getResources().getDisplayMetrics().density));
        scroller = new OverScroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        itemSelectedListener = listener;
    }

    /**
     * Shows a copy of the list; the selected index is kept, clamped to the new list.
     */
    public void setDataList(List<String> list) {
        dataList = new ArrayList<>(list);
        // Stopping a running fling first keeps computeScroll from writing an old position over the
        // new one.
        scroller.forceFinished(true);
        moveTo(currentItem);
    }

    /**
     * Selects the item equal to value. A value not in the list (e.g. day 31 after a switch to a
     * 30-day month) keeps the current index, clamped to the list. The effective selection is then
     * reported through the listener, so lists that depend on it rebuild.
     */
    public void setCurrentItem(String value) {
        int index = dataList.indexOf(value);
        scroller.forceFinished(true);
        moveTo(index >= 0 ? index : currentItem);
        if (itemSelectedListener != null && !dataList.isEmpty()) {
            // Posted, so it runs from the UI thread's queue after this call returns rather than
            // inside it.
            post(new WheelRefresher(this));
        }
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public final void moveTo(int index) {
        // Clamped to the list, e.g. 30 on a 30-item list becomes 29; on an empty list size - 1 is
        // -1 and the max gives 0.
        currentItem = Math.max(0, Math.min(index, dataList.size() - 1));
        scrollPos = currentItem * itemHeight;
        invalidate();
    }

    public final float maxScroll() {
        // Largest scroll that still centres the last row, e.g. 31 rows of 81.6 px give 2448; an
        // empty list gives 0.
        return Math.max(0, (dataList.size() - 1) * itemHeight);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width is at least that of four zeros, widened to the longest string, plus one row height
        // of margin.
        float textWidth = selectedPaint.measureText("0000");
        for (String s : dataList) {
            textWidth = Math.max(textWidth, selectedPaint.measureText(s));
        }
        int width = resolveSize((int) (textWidth + itemHeight) + getPaddingLeft() + getPaddingRight(),
                widthMeasureSpec);
        int height = resolveSize((int) (itemHeight * visibleCount) + getPaddingTop() + getPaddingBottom(),
                heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerX = getWidth() / 2f;
        float centerY = getHeight() / 2f;
        float top = centerY - itemHeight / 2;
        canvas.drawLine(0, top, getWidth(), top, linePaint);
        canvas.drawLine(0, top + itemHeight, getWidth(), top + itemHeight, linePaint);
        int middle = Math.round(scrollPos / itemHeight);
        // One row more than half the visible count on each side, 3 for 5, so rows partly scrolled
        // into view are drawn too.
        int half = visibleCount / 2 + 1;
        for (int i = middle - half; i <= middle + half; i++) {
            if (i < 0 || i >= dataList.size()) {
                continue;
            }
            float offset = i * itemHeight - scrollPos;
            // rows fade out towards the top and bottom edges
            float distance = Math.min(1f, Math.abs(offset) / (itemHeight * half));
            Paint paint = i == middle ? selectedPaint : textPaint;
            // Alpha falls from 255 in the middle to 76 at half rows away; e.g. one row off with
            // half 3 gives 255 * (1 - 0.7 / 3) = 195.
            paint.setAlpha((int) (255 * (1f - 0.7f * distance)));
            // ascent is negative, so subtracting the mean of descent and ascent centres the glyphs
            // on the row's centre line.
            float baseline = centerY + offset - (paint.descent() + paint.ascent()) / 2;
            canvas.drawText(dataList.get(i), centerX, baseline, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (dataList.isEmpty()) {
            // Returning false on an empty list lets the touch go to other views.
            return false;
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                scroller.forceFinished(true);
                lastY = event.getY();
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                // Moving the finger up lowers y and raises scrollPos, bringing later rows to the
                // middle; the result stays within 0 and maxScroll.
                scrollPos = Math.max(0, Math.min(maxScroll(), scrollPos + lastY - event.getY()));
                lastY = event.getY();
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Velocity in px per second, capped at the system maximum; it is negated for the
                // fling because scrollPos grows as the finger moves up.
                velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                float velocity = velocityTracker.getYVelocity();
                velocityTracker.recycle();
                velocityTracker = null;
                // Below the system's fling threshold the wheel snaps straight away; above it, it
                // flings within 0 to maxScroll and settles once computeScroll sees the fling end.
                if (Math.abs(velocity) > minFlingVelocity) {
                    scroller.fling(0, (int) scrollPos, 0, (int) -velocity, 0, 0, 0, (int) maxScroll());
                    invalidate();
                } else {
                    settle();
                }
                break;
        }
        return true;
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollPos = scroller.getCurrY();
            invalidate();
            if (scroller.isFinished()) {
                // settle may start a short snap scroll, which brings control back here until
                // settle finds the wheel within a pixel of the row.
                settle();
            }
        }
    }

    /**
     * Snaps to the nearest item; once there, reports it if it changed.
     */
    public final void settle() {
        int index = Math.max(0, Math.min(Math.round(scrollPos / itemHeight), dataList.size() - 1));
        float target = index * itemHeight;
        // Snaps start from the truncated position, so they can end a fraction off, e.g. 163 for a
        // 163.2 target; under one pixel counts as arrived and scrollPos is set exactly.
        if (Math.abs(target - scrollPos) >= 1) {
            scroller.startScroll(0, (int) scrollPos, 0, (int) (target - scrollPos), 200);
            invalidate();
            return;
        }
        scrollPos = target;
        invalidate();
        // Only a changed index is reported, so dragging off and back to the same row calls
        // nothing.
        if (index != currentItem) {
            currentItem = index;
            if (itemSelectedListener != null) {
                itemSelectedListener.onItemSelected(index);
            }
        }
    }
}
