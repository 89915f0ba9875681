/*
 * Applies the checked or unchecked resource to the switch button as soon as an animation starts,
 * instead of waiting for it to end.
 */
package app.ui.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.telnerex.magicwidgets.base.ui.MwSwitchButton;

public class SwitchAnimListener extends AnimatorListenerAdapter {
    public final MwSwitchButton switchButton;
    /**
     * This state is passed to applySwitchResource when the animation starts.
     */
    public final boolean checked;

    public SwitchAnimListener(MwSwitchButton switchButton, boolean checked) {
        this.switchButton = switchButton;
        this.checked = checked;
    }

    @Override
    public void onAnimationStart(Animator animator) {
        super.onAnimationEnd(animator);
        MwSwitchButton.applySwitchResource(this.switchButton, this.checked);
    }
}
