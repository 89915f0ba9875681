/*
 * Clickable text span that calls MWWebViewActivity.launchUserAgreement with the stored
 * SplashActivity when tapped.
 */
package app.ui;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.huaji.aawe.R;
import com.telnerex.magicwidgets.base.ui.MWWebViewActivity;
import com.telnerex.magicwidgets.splash.SplashActivity;

public class PrivacyPolicySpan extends ClickableSpan {
    public final SplashActivity activity;

    public PrivacyPolicySpan(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View widget) {
        MWWebViewActivity.launchUserAgreement(activity);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // Not calling super skips ClickableSpan's default link color and underline, so the span
        // draws the text in mw_privacy_link with no underline and no shadow.
        ds.setColor(activity.getResources().getColor(R.color.mw_privacy_link));
        ds.clearShadowLayer();
    }
}
