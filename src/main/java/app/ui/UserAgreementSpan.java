package app.ui;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.dy.csjdy.R;
import com.telnerex.magicwidgets.base.ui.MWWebViewActivity;
import com.telnerex.magicwidgets.splash.SplashActivity;

public class UserAgreementSpan extends ClickableSpan {
    public final SplashActivity activity;

    public UserAgreementSpan(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View widget) {
        MWWebViewActivity.launchPrivacyPolicy(activity);
    }

    /**
     * super is not called, so ClickableSpan's default link colour and underline are not applied;
     * the colour comes from the resource, and the shadow is cleared.
     */
    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(activity.getResources().getColor(R.drawable.abc_list_selector_disabled_holo_dark));
        ds.clearShadowLayer();
    }
}
