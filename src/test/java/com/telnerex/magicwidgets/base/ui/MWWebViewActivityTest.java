/*
 * Checks how the in-app web page screen is launched and what it shows. The static launchers are
 * called from a plain activity, and the intent they start is captured. That intent is then used to
 * build MWWebViewActivity, which loads its "url" extra into the WebView and titles its toolbar. A
 * qualifier config checks that the launchers choose localised asset pages, and an empty URL makes
 * the screen close during setup.
 */
package com.telnerex.magicwidgets.base.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;

import org.robolectric.RuntimeEnvironment;

import com.huaji.aawe.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class MWWebViewActivityTest {

    // The pages are opened from a screen (the privacy and agreement links).
    private final Activity from = Robolectric.buildActivity(Activity.class).setup().get();

    private Intent launched(Runnable launch) {
        launch.run();
        // getNextStartedActivity consumes the captured intent, so each launch should be followed
        // by exactly one call.
        return shadowOf(from).getNextStartedActivity();
    }

    @Test
    public void privacyPolicyOpensTheBundledPage() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = launched(() -> MWWebViewActivity.launchPrivacyPolicy(from));
        assertEquals("file:///android_asset/privacy-policy.html", intent.getStringExtra("url"));

        MWWebViewActivity activity = Robolectric.buildActivity(MWWebViewActivity.class, intent).setup().get();
        WebView webView = activity.findViewById(R.id.webview);
        // The shadow records what loadUrl received, so the URL extra is passed on unchanged.
        assertEquals("file:///android_asset/privacy-policy.html", shadowOf(webView).getLastLoadedUrl());
        assertEquals(app.getString(R.string.mw_privacy_policy),
                ((MWToolbar) activity.findViewById(R.id.toolbar)).titleView.getText().toString());
    }

    @Test
    @Config(qualifiers = "zh-rCN")
    public void chineseLanguagePicksTheChinesePages() {
        assertEquals("file:///android_asset/privacy-policy-cn.html",
                launched(() -> MWWebViewActivity.launchPrivacyPolicy(from)).getStringExtra("url"));
        assertEquals("file:///android_asset/agreement-cn.html",
                launched(() -> MWWebViewActivity.launchUserAgreement(from)).getStringExtra("url"));
    }

    @Test
    public void emptyUrlClosesTheScreen() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MWWebViewActivity.class);
        intent.putExtra("url", "");
        // The screen finishes inside setup(), before any page loads.
        assertTrue(Robolectric.buildActivity(MWWebViewActivity.class, intent).setup().get().isFinishing());
    }
}
