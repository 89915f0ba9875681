/*
 * Hosts the main screen: a toolbar, two tabs, and a home fragment and a presets fragment that are
 * added once to one container and switched by show/hide. MainTabListener calls showTab when a tab
 * is picked. The preset fragment reports select mode back through a MainActivityHolder, which sets
 * selectMode and switches the toolbar through onEditModeChanged. Back leaves select mode before it
 * closes the screen. The toolbar must be found before onEditModeChanged runs, and presetFragment
 * must exist before edit mode is turned on, because that branch reads its adapter.
 */
package com.telnerex.magicwidgets.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.tabs.TabLayout;
import com.huaji.aawe.R;
import com.telnerex.magicwidgets.base.ui.MWToolbar;

import java.util.Collections;

import app.base.BaseActivity;
import app.preset.ui.PresetFragment;
import app.ui.main.MainActivityHolder;
import app.ui.main.MainTabListener;
import app.ui.main.home.HomeFragment;

/**
 * Main screen: the Home tab (custom-widget entry and template rows) and the Presets tab (saved
 * presets, select mode with a delete button in the toolbar).
 */
public class MainActivity extends BaseActivity {

    /**
     * Switched between the plain title and the select-mode delete menu by onEditModeChanged.
     */
    public MWToolbar toolbar;
    public TabLayout tabLayout;
    public HomeFragment homeFragment;
    public PresetFragment presetFragment;
    // Preset select mode; PresetFragment's adapter sets it through MainActivityHolder
    public boolean selectMode;

    public static void start(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mw_activity_main);

        toolbar = findViewById(R.id.toolbar);
        // Runs before presetFragment is assigned; this works only because the false branch never
        // touches presetFragment.
        onEditModeChanged(false);

        // Both pages live in one container and are switched by show/hide; after a recreation the
        // fragment manager already holds them.
        FragmentManager fm = getSupportFragmentManager();
        // Both lookups return null on a first start and the restored fragments after a recreation.
        Fragment home = fm.findFragmentByTag("home");
        Fragment presets = fm.findFragmentByTag("presets");
        // instanceof also covers the null case, so a missing fragment is simply created new.
        homeFragment = home instanceof HomeFragment ? (HomeFragment) home : new HomeFragment();
        presetFragment = presets instanceof PresetFragment ? (PresetFragment) presets : new PresetFragment();
        // Set before the fragment's first onCreateView: its adapter copies the listener once.
        presetFragment.selectionListener = new MainActivityHolder(this);
        // Both fragments were added in one transaction, so the presence of home alone decides
        // whether to add the pair.
        if (home == null) {
            // commitNow runs the transaction at once, so both fragments are attached and presets
            // is hidden before the tabs are created.
            fm.beginTransaction()
                    .add(R.id.main_container, homeFragment, "home")
                    .add(R.id.main_container, presetFragment, "presets")
                    .hide(presetFragment)
                    .commitNow();
        }

        // Tabs are added Home then Presets, giving positions 0 and 1 as showTab expects.
        tabLayout = findViewById(R.id.main_tabs);
        tabLayout.addTab(tabLayout.newTab().setText(R.string.mw_tab_home));
        tabLayout.addTab(tabLayout.newTab().setText(R.string.mw_tab_presets));
        tabLayout.addOnTabSelectedListener(new MainTabListener(this));
    }

    // 0 = Home, 1 = Presets
    public void showTab(int position) {
        // Any position other than 1 shows home; for example, position 0 hides presets and shows
        // home. commit is queued rather than run at once.
        getSupportFragmentManager().beginTransaction()
                .hide(position == 1 ? homeFragment : presetFragment)
                .show(position == 1 ? presetFragment : homeFragment)
                .commit();
    }

    /**
     * In select mode the toolbar shows a back button (leaves select mode) and the delete button,
     * whose text the preset adapter keeps at the selection count; otherwise the plain toolbar.
     */
    public void onEditModeChanged(boolean editMode) {
        if (editMode) {
            toolbar.setBackButtonVisible(true);
            toolbar.setMenu(Collections.singletonList(new MWToolbar.MenuItem(R.id.toolbar_delete_btn,
                    R.drawable.mw_toolbar_delete_icon, R.string.mw_delete, presetFragment::deleteSelectedPresets, true)));
            // Called after setMenu, because the delete button must exist before the count can be
            // written into its text.
            presetFragment.presetAdapter.refreshToolbarCount();
        } else {
            // Resets the title that select mode may have changed.
            toolbar.setTitle(R.string.app_name);
            toolbar.setBackButtonVisible(false);
            toolbar.setMenu(null);
        }
    }

    @Override
    public void onBackPressed() {
        // Back leaves preset select mode first.
        if (selectMode) {
            // Turning select mode off in the adapter is expected to clear selectMode through the
            // holder and restore the toolbar; return consumes the press.
            presetFragment.presetAdapter.setSelectMode(false);
            return;
        }
        super.onBackPressed();
    }
}
