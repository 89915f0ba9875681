/*
 * Lets the user flip a yes/no choice stored in AppPrefs under uauep, which defaults to yes.
 * onCreate loads the value into mChecked and the views. Each tap flips it and refreshes the
 * toggle's selected state and the explanatory text. onPause writes the value back.
 */
package com.telnerex.magicwidgets.gdpr.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.huaji.aawe.R;

import app.ui.AppPrefs;

public class UserPlanActivity extends Activity {
    /**
     * Starts true, but onCreate overwrites it with the stored value.
     */
    public boolean mChecked = true;
    public ImageView mToggleView;
    public TextView mContentView;

    public void onClickBack(View v) {
        finish();
    }

    public void onClickToggle(View v) {
        mChecked = !mChecked;
        mToggleView.setSelected(mChecked);
        // The selected state and the text are updated together in both places, so the icon and
        // wording match mChecked.
        mContentView.setText(mChecked ? R.string.gdpr_user_plan_content : R.string.gdpr_user_plan_content_deny);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.gdpr_activity_user_plan);
        mToggleView = findViewById(R.id.iv_toggle);
        mContentView = findViewById(R.id.tv_content);
        mChecked = AppPrefs.get(this).getBoolean("uauep", true);
        mToggleView.setSelected(mChecked);
        mContentView.setText(mChecked ? R.string.gdpr_user_plan_content : R.string.gdpr_user_plan_content_deny);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Saving on pause, rather than on every tap, still stores the last choice whenever the
        // screen is left or covered.
        AppPrefs.get(this).edit().putBoolean("uauep", mChecked).apply();
    }
}
