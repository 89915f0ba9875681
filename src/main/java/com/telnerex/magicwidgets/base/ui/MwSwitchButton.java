/*
 * Builds an on/off switch from a track view and a thumb view inflated into a FrameLayout; a click
 * on either toggles the state and slides the thumb with an animation. How far the thumb travels is
 * only known after layout, so onLayout computes it and re-applies the checked position, while the
 * earlier paths skip any movement while it is still zero. An animated change notifies the
 * checked-change listener at once and attaches a SwitchAnimListener built with this view and the
 * new state. setChecked changes the state without notifying. A click interceptor can veto a toggle
 * before enablement is checked.
 */
package com.telnerex.magicwidgets.base.ui;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.huaji.aawe.R;

import app.ui.widget.SwitchAnimListener;

public class MwSwitchButton extends FrameLayout implements View.OnClickListener {

    /**
     * Horizontal travel of the thumb: switch width minus thumb width, for example 48 px minus 24
     * px gives 24. It stays 0 until the first layout.
     */
    public float mThumbMaxTranslate;

    public View mTrackView;
    public View mThumbView;
    public boolean mChecked;
    public ClickInterceptor mClickInterceptor;
    public CheckedChangeListener mCheckedChangeListener;

    public ObjectAnimator mTranslationAnim;

    public MwSwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs, 0);

        // With a null root, the layout attributes on the XML root are not applied; addView
        // supplies default FrameLayout params instead.
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.mw_switch_btn_layout, null);

        mTrackView = contentView.findViewById(R.id.durec_switch_track);
        mThumbView = contentView.findViewById(R.id.durec_switch_thumb);
        // Both the thumb and the container route clicks to onClick, so tapping either one toggles
        // the switch.
        mThumbView.setOnClickListener(this);
        setOnClickListener(this);

        addView(contentView);
    }

    /**
     * Lets other code swap the backgrounds without changing mChecked or the thumb position.
     */
    public static void applySwitchResource(MwSwitchButton button, boolean checked) {
        button.setSwitchResource(checked);
    }

    private void setSwitchResource(boolean checked) {
        mTrackView.setBackgroundResource(
                checked ? R.drawable.mw_switch_btn_track_checked : R.drawable.mw_switch_btn_track_normal);
        mThumbView.setBackgroundResource(
                checked ? R.drawable.mw_switch_btn_thumb_checked : R.drawable.mw_switch_btn_thumb_normal);
    }

    private void setThumbToCheckedState(boolean checked) {
        // Before layout the travel is unknown, so nothing moves; onLayout later places the thumb
        // if the switch is checked.
        if (mThumbMaxTranslate == 0) {
            return;
        }
        mThumbView.setTranslationX(checked ? mThumbMaxTranslate : 0);
    }

    public final void updateChecked(boolean checked, boolean withAnim) {
        // Setting the state it already has is a no-op: no animation runs and no listener is
        // called.
        if (mChecked != checked) {
            // Cancels a slide still running so that two animators do not drive translationX at
            // once.
            if (mTranslationAnim != null && mTranslationAnim.isStarted()) {
                mTranslationAnim.cancel();
            }
            if (withAnim) {

                // Before the first layout no animation runs, yet the listener still fires and
                // mChecked still changes.
                if (mThumbMaxTranslate != 0) {
                    float translate = checked ? mThumbMaxTranslate : 0;
                    mTranslationAnim = ObjectAnimator.ofFloat(mThumbView, TRANSLATION_X, translate);
                    mTranslationAnim.setDuration(250);
                    mTranslationAnim.addListener(new SwitchAnimListener(this, checked));
                    mTranslationAnim.start();
                }

                if (mCheckedChangeListener != null) {
                    // mChecked is not yet updated here, so !mChecked equals the new value; going
                    // from false, it passes true.
                    mCheckedChangeListener.onCheckedChanged(this, !mChecked);
                }
            } else {
                // This non-animated path never calls the checked-change listener.
                setThumbToCheckedState(checked);
                setSwitchResource(checked);
            }
            mChecked = checked;

        }
    }

    public boolean getCheckStatus() {
        return mChecked;
    }

    @Override
    public void onClick(View view) {
        // The interceptor sees the state before the toggle; returning true swallows the click even
        // when the switch is enabled.
        if (mClickInterceptor != null && mClickInterceptor.onInterceptClick(mChecked)) {
            return;
        }

        if (isEnabled()) {
            updateChecked(!mChecked, true);
        }
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Recomputed on every layout, so a resize updates the travel.
        mThumbMaxTranslate = getWidth() - mThumbView.getWidth();
        // Only the checked state is re-applied here; an unchecked thumb keeps whatever translation
        // it already has.
        if (mThumbMaxTranslate != 0 && mChecked) {
            mThumbView.setTranslationX(mThumbMaxTranslate);
            setSwitchResource(mChecked);
        }
    }

    public void setChecked(boolean checked) {
        updateChecked(checked, false);
    }

    public void setClickInterceptor(ClickInterceptor interceptor) {
        mClickInterceptor = interceptor;
    }

    @Override
    public void setClickable(boolean clickable) {
        super.setClickable(clickable);
        // The thumb has its own click listener, so it must mirror the container's clickable and
        // enabled state.
        mThumbView.setClickable(clickable);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        mThumbView.setEnabled(enabled);
    }

    public void setOnCheckedChangeListener(CheckedChangeListener listener) {
        mCheckedChangeListener = listener;
    }

    public interface ClickInterceptor {
        boolean onInterceptClick(boolean checked);
    }

    public interface CheckedChangeListener {
        void onCheckedChanged(MwSwitchButton buttonView, boolean isChecked);
    }
}
