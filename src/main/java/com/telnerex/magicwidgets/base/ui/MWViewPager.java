/*
 * A ViewPager whose swiping can be turned off and whose height can be made to fit its tallest
 * child. When scrollable is false both touch methods return false; when it is true they defer to
 * ViewPager, and an IllegalArgumentException or IllegalStateException there is swallowed and
 * reported as false.
 */
package com.telnerex.magicwidgets.base.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * 可禁止滑动、可按子View最大高度包裹内容的ViewPager
 */
public class MWViewPager extends ViewPager {

    public MWViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        try {
            return scrollable && super.onInterceptTouchEvent(event);
        } catch (IllegalArgumentException | IllegalStateException ex) {
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            return scrollable && super.onTouchEvent(ev);
        } catch (IllegalArgumentException | IllegalStateException ex) {
        }
        return false;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measures each current child at the given width with unbounded height and fixes the pager
        // at the tallest; children of 120 and 300 px make it 300 px.
        if (wrapContent) {
            int maxHeight = 0;
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                int childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
                child.measure(widthMeasureSpec, childHeightSpec);
                int height = child.getMeasuredHeight();
                if (height > maxHeight) {
                    maxHeight = height;
                }
            }
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Swiping is on and wrapping is off until the setters change them.
     */
    public boolean scrollable = true;
    public boolean wrapContent = false;

    public void setScrollable(boolean scrollable) {
        this.scrollable = scrollable;
    }

    public void setWrapContent(boolean wrapContent) {
        this.wrapContent = wrapContent;
    }
}
