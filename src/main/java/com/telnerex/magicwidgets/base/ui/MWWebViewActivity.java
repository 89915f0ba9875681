/*
 * Shows a page in a WebView under a titled toolbar; static launchers pack the page address, title
 * and two flags into Intent extras, and onCreate reads them back under the same keys. The privacy
 * policy and user agreement launchers pick a bundled asset page by comparing the current language
 * name with a fixed label. When the client flag is set, onCreate turns off form-data saving,
 * password saving and zoom, applies the JavaScript flag and installs LoadStateWebViewClient. That
 * client's page callbacks then drive a listener that shows the progress bar while loading and
 * hides it on finish or error.
 */
package com.telnerex.magicwidgets.base.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.huaji.aawe.R;

import app.base.BaseActivity;
import app.util.ui.LocaleUtils;
import app.util.log.Logger;

public class MWWebViewActivity extends BaseActivity {

    public View progressBar;

    public static void launchPrivacyPolicy(Context context) {
        // Only an exact match of the language name selects the Chinese asset; every other language
        // gets the default page.
        if (TextUtils.equals(LocaleUtils.getCurrentLanguageName(), "简体中文")) {
            launch(context, "file:///android_asset/privacy-policy-cn.html", context.getString(R.string.mw_privacy_policy), true, false);
        } else {
            launch(context, "file:///android_asset/privacy-policy.html", context.getString(R.string.mw_privacy_policy), false, true);
        }
    }

    public static void launchUserAgreement(Context context) {
        if (TextUtils.equals(LocaleUtils.getCurrentLanguageName(), "简体中文")) {
            launch(context, "file:///android_asset/agreement-cn.html", context.getString(R.string.mw_user_agreement), true, true);
        } else {
            launch(context, "file:///android_asset/agreement.html", context.getString(R.string.mw_user_agreement), false, true);
        }
    }

    /**
     * The extra keys must match those read in onCreate, and enableJs only takes effect when
     * enableClient is true, because the JavaScript setting is applied inside the client branch
     * there.
     */
    public static void launch(Context context, String url, String titleStr, boolean enableJs, boolean enableClient) {
        Intent intent = new Intent(context, MWWebViewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title_string", titleStr);
        intent.putExtra("enable_js", enableJs);
        intent.putExtra("enable_client", enableClient);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mw_webview_activity);
        Intent intent = getIntent();
        String url = intent.getStringExtra("url");
        // A null or empty url finishes the activity at once, before the toolbar or WebView is
        // touched, and the return stops the rest of setup from running on a finishing activity.
        if (TextUtils.isEmpty(url)) {
            finish();
            return;
        }
        String titleStr = intent.getStringExtra("title_string");
        MWToolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(titleStr);
        toolbar.setBackButtonVisible(true);

        progressBar = findViewById(R.id.progress_bar);
        // When the extras are absent, JavaScript defaults to off and the client to on, so an
        // Intent built without launch still gets the load-state client.
        boolean enableJs = intent.getBooleanExtra("enable_js", false);
        boolean enableClient = intent.getBooleanExtra("enable_client", true);

        WebView webView = findViewById(R.id.webview);

        LoadStateWebViewClient webviewClient = new LoadStateWebViewClient();
        // Maps each load-state report straight to visibility: true shows the progress bar, false
        // removes it from layout with GONE.
        webviewClient.loadStateListener = loading -> {
            if (loading) {
                progressBar.setVisibility(View.VISIBLE);
            } else {
                progressBar.setVisibility(View.GONE);
            }
        };

        // Without the client, the WebView keeps its default settings and the progress bar is never
        // toggled by load events.
        if (enableClient) {
            WebSettings settings = webView.getSettings();
            settings.setSaveFormData(false);
            settings.setSavePassword(false);
            settings.setSupportZoom(false);
            settings.setJavaScriptEnabled(enableJs);
            webView.setWebViewClient(webviewClient);
        }
        webView.loadUrl(url);

        Logger.logInfo("webview", "url:" + url);
    }

    /**
     * Reports page loading state changes to a listener, used to show or hide the progress bar.
     */
    public static class LoadStateWebViewClient extends WebViewClient {

        /**
         * Null until set; each callback checks it, so the client also works with no listener
         * attached.
         */
        public LoadStateListener loadStateListener;

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            Logger.logInfo("webview", "onPageStarted:");
            if (loadStateListener != null) {
                loadStateListener.onLoadStateChanged(true);
            }
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            if (loadStateListener != null) {
                loadStateListener.onLoadStateChanged(true);
            }
            return super.shouldOverrideUrlLoading(view, request);
        }

        @Override
        public void onReceivedError(WebView webview, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(webview, request, error);
            if (loadStateListener != null) {
                loadStateListener.onLoadStateChanged(false);
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            if (loadStateListener != null) {
                loadStateListener.onLoadStateChanged(false);
            }
        }

        public interface LoadStateListener {
            void onLoadStateChanged(boolean loading);
        }
    }
}
