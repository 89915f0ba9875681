/*
 * Switches the main activity's visible tab when the user picks one, first turning off the preset
 * list's select mode if it is active.
 */
package app.ui.main;

import com.google.android.material.tabs.TabLayout;
import com.telnerex.magicwidgets.main.MainActivity;

public class MainTabListener implements TabLayout.OnTabSelectedListener {


    public final MainActivity activity;

    public MainTabListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // The preset fragment and its adapter are checked for null, so switching tabs still works
        // before either one is set.
        if (activity.selectMode && null != activity.presetFragment && null != activity.presetFragment.presetAdapter) {
            activity.presetFragment.presetAdapter.setSelectMode(false);
        }
        activity.showTab(tab.getPosition());
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }
}
