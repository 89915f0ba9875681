/*
 * Launch screen that picks a consent flow by region and then opens the main screen. A device
 * counts as China when its mobile country code starts with a Carrier code, or, when no all-digit
 * code is available, when the system locale's country is CN. Those users get a blocking agreement
 * dialog unless k_uapy is set. Others go through ConsentActivity only when GdprChecker requires
 * it. Each accepting path ends in goToMainScreen, and each refusal finishes the activity.
 */
package com.telnerex.magicwidgets.splash;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.core.os.LocaleListCompat;

import com.huaji.aawe.R;
import com.telnerex.magicwidgets.MagicWidgetsApplication;
import com.telnerex.magicwidgets.gdpr.ui.ConsentActivity;
import com.telnerex.magicwidgets.main.MainActivity;

import app.widgets.core.gdpr.check.GdprChecker;
import app.ui.AppPrefs;
import app.ui.PrivacyPolicySpan;
import app.ui.UserAgreementSpan;
import app.util.carrier.Carrier;
import app.util.log.Logger;
import app.util.thread.ThreadUtils;
import app.base.BaseActivity;
import app.ui.widget.BaseDialog;
import app.ui.main.Analytics;

import java.util.Locale;
import java.util.regex.Pattern;

public class SplashActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mw_activity_splash);

        // Stays false when the code is numeric but matches no carrier, or when the locale list has
        // no first entry.
        boolean isChina = false;

        String mcc = Analytics.getMcc(getApplicationContext());
        Logger.logInfo("CountryUtil", "mcc = " + mcc);

        // The regex accepts digits only, so an empty or non-numeric code falls through to the
        // locale check instead.
        if (!TextUtils.isEmpty(mcc) && Pattern.matches("^\\d+$", mcc)) {
            for (Carrier carrier : Carrier.values()) {
                // Prefix match, so any longer code that begins with a carrier's code also counts.
                if (mcc.startsWith(carrier.code)) {
                    isChina = true;
                    break;
                }
            }
        } else {
            // Resources.getSystem gives the device-wide configuration, so an app-level locale
            // override does not change this check.
            Configuration configuration = Resources.getSystem().getConfiguration();
            LocaleListCompat localeListCompat;
            // getLocales exists only from API 24; older releases expose a single locale, which is
            // wrapped into a one-entry list.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                localeListCompat = LocaleListCompat.wrap(configuration.getLocales());
            } else {
                localeListCompat = LocaleListCompat.create(configuration.locale);
            }
            Locale systemLocale = localeListCompat.get(0);
            if (systemLocale != null) {
                Logger.logInfo("CountryUtil", "systemLocale = " + systemLocale);
                // Compares the country alone, so any language with country CN counts, and a locale
                // with no country does not.
                isChina = TextUtils.equals(systemLocale.getCountry(), Locale.SIMPLIFIED_CHINESE.getCountry());
            }
        }

        if (isChina) {
            // The default of false means that, with no stored value, the dialog is shown.
            boolean privacyAccepted = AppPrefs.getInstance(this)
                    .getPreferences()
                    .getBoolean("k_uapy", false);
            if (privacyAccepted) {
                goToMainScreen();
            } else {
                BaseDialog baseDialog = new BaseDialog(this);
                // Neither back nor a tap outside closes the dialog, so the user has to press
                // confirm or cancel.
                baseDialog.setCancelable(false);
                baseDialog.setCanceledOnTouchOutside(false);

                LayoutInflater inflater = LayoutInflater.from(this);
                @SuppressLint("InflateParams") View uaPrivacyContentView = inflater
                        .inflate(R.layout.mw_ua_privacy_dialog, null);
                TextView messageTextView = uaPrivacyContentView.findViewById(R.id.cac_privacy_message);

                String appName = getString(R.string.app_name);
                String userAgreement = getString(R.string.mw_cac_privacy_text);
                String privacyPolicy = getString(R.string.mw_cac_terms_use_text);
                String message = getString(R.string.mw_cac_privacy_message,
                        appName, userAgreement, privacyPolicy);

                // The formatted message must contain both link texts, because their span positions
                // come from indexOf on it, and a missing text gives -1.
                int startIndex = message.indexOf(userAgreement);
                int endIndex = message.indexOf(privacyPolicy);

                SpannableString spannableText = new SpannableString(message);
                UserAgreementSpan userAgreementSpan = new UserAgreementSpan(this);
                spannableText.setSpan(userAgreementSpan, startIndex,
                        startIndex + userAgreement.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                PrivacyPolicySpan privacyPolicySpan = new PrivacyPolicySpan(this);
                spannableText.setSpan(privacyPolicySpan, endIndex,
                        endIndex + privacyPolicy.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                messageTextView.setText(spannableText);
                // LinkMovementMethod is what lets the two clickable spans respond to taps.
                messageTextView.setMovementMethod(LinkMovementMethod.getInstance());

                // Confirm records acceptance through AppPrefs before navigating.
                uaPrivacyContentView.findViewById(R.id.cac_privacy_confirm).setOnClickListener(v -> {
                    baseDialog.dismiss();
                    AppPrefs.getInstance(this).setPrivacyAccepted(true);
                    goToMainScreen();
                });

                // Cancel closes the activity without opening the main screen and records nothing.
                uaPrivacyContentView.findViewById(R.id.cac_privacy_cancel).setOnClickListener(v -> {
                    baseDialog.dismiss();
                    finish();
                });

                baseDialog.setContent(uaPrivacyContentView);

                baseDialog.show();
            }
        } else {

            // Outside China the consent flow runs only when GdprChecker requires it. A stored
            // "uap" flag marks consent that was already given.
            if (GdprChecker.isRequired(this)) {
                boolean isConsented = AppPrefs.get(this)
                        .getBoolean("uap", false);
                if (isConsented) {
                    goToMainScreen();
                } else {
                    // The static callback, layout and policy URL are set before ConsentActivity
                    // can run. A true result opens the main screen, and false finishes this
                    // activity.
                    ConsentActivity.callback = consented -> {
                        if (consented) {
                            goToMainScreen();
                        } else {
                            finish();
                        }
                    };

                    ConsentActivity.layoutRes = R.layout.gdpr_activity_consent_custom;

                    ConsentActivity.privacyUrl = "file:///android_asset/privacy-policy.html";

                    // Requirement and consent are checked again after this setup. When either
                    // check shows consent is not needed, true is reported at once instead of
                    // opening ConsentActivity.
                    if (!GdprChecker.isRequired(this)) {
                        ConsentActivity.notifyConsentResult(true);
                    } else {
                        boolean isConsentedNow = AppPrefs.get(this)
                                .getBoolean("uap", false);
                        if (isConsentedNow) {
                            ConsentActivity.notifyConsentResult(true);
                        } else {
                            Intent intent = new Intent(this, ConsentActivity.class);
                            startActivity(intent);
                        }
                    }
                }
            } else {
                goToMainScreen();
            }
        }
    }

    /**
     * The k_iail flag and application init happen immediately. Only the switch to MainActivity
     * waits 3000 ms, and it finishes the splash once it runs.
     */
    public final void goToMainScreen() {
        AppPrefs.getInstance(this)
                .putBoolean("k_iail", true);

        MagicWidgetsApplication.appContext.init();

        Runnable openMainScreen = () -> {
            MainActivity.start(this);
            finish();
        };
        // Without a UI handler from ThreadUtils, nothing is posted and the splash stays open.
        Handler uiHandler = ThreadUtils.uiHandler;
        if (uiHandler != null) {
            uiHandler.postDelayed(openMainScreen, 3000L);
        }
    }
}
