/*
 * Shows a privacy page in a WebView. It loads the URL passed as the pri_url extra, or a bundled
 * asset page when none is given.
 */
package com.telnerex.magicwidgets.gdpr.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;

import com.huaji.aawe.R;

public class PrivacyDetailActivity extends Activity {

    @Override
    public void applyOverrideConfiguration(Configuration overrideConfiguration) {
        // On API 25 and below the override is dropped, and the activity keeps its base
        // configuration.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N_MR1) {
            return;
        }
        super.applyOverrideConfiguration(overrideConfiguration);
    }
    public void onClickBack(View v) {
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.gdpr_activity_privacy_details);
        Intent intent = getIntent();
        String url = intent.getStringExtra("pri_url");

        // Covers both a missing extra, which gives null, and an empty string.
        if (TextUtils.isEmpty(url)) {
            url = "file:///android_asset/default_privacy_content.html";
        }
        WebView webView = findViewById(R.id.wv_content);
        webView.loadUrl(url);
    }
}
