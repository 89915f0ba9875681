/*
 * Shows a consent screen and reports the user's choice once to a static ToggleListener that other
 * code sets before launching it. Agreeing stores the uap flag in AppPrefs, finishes the activity
 * and reports true. Pressing back reports false. The terms link opens PrivacyDetailActivity with
 * the static privacyUrl. The layout, URL and listener are static, so they must be set before the
 * activity starts and are shared by every instance.
 */
package com.telnerex.magicwidgets.gdpr.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.huaji.aawe.R;

import app.ui.AppPrefs;
import app.ui.listener.ToggleListener;

import org.json.JSONException;
import org.json.JSONObject;

public class ConsentActivity extends Activity {
    /**
     * The layout can be replaced. The app icon and name are filled in only when it is left at this
     * default.
     */
    public static int layoutRes = R.layout.gdpr_activity_consent;
    public static String privacyUrl;
    public static ToggleListener callback;

    /**
     * Nulling the listener after the call makes each registration fire at most once, so a later
     * back press or destroy cannot report again.
     */
    public static void notifyConsentResult(boolean agreed) {
        if (callback != null) {
            callback.onToggle(agreed);
            callback = null;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        notifyConsentResult(false);
    }

    public void onClickAgree(View v) {
        // The flag is saved before finishing and reporting, so a listener that reads AppPrefs
        // already sees true.
        AppPrefs.get(this).edit().putBoolean("uap", true).apply();
        finish();
        notifyConsentResult(true);
        try {
            JSONObject data = new JSONObject();
            data.put("pgt", "main");
            data.put("vt", "main_btn");
            data.put("act", "cl");
        }catch (JSONException e) {

        }
    }

    public void onClickTermsService(View v) {
        Intent intent = new Intent(this, PrivacyDetailActivity.class);
        // A null or empty URL makes PrivacyDetailActivity fall back to its bundled page.
        intent.putExtra("pri_url", privacyUrl);
        startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(layoutRes);
        if (layoutRes == R.layout.gdpr_activity_consent) {
            ApplicationInfo appinfo = this.getApplicationInfo();
            ImageView iconView = findViewById(R.id.iv_app_icon);
            iconView.setImageDrawable(getResources().getDrawable(appinfo.icon));
            TextView nameView = findViewById(R.id.tv_app_name);
            nameView.setText(getString(appinfo.labelRes));
        }
        try {
            JSONObject data = new JSONObject();
            data.put("pgt", "main");
            data.put("act", "sh");
        }catch (JSONException e) {

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Leaving by any route other than agreeing or pressing back drops the listener without
        // calling it.
        if (callback != null) {
            callback = null;
        }
    }
}
