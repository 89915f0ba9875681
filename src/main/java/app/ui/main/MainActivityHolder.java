/*
 * Wraps a MainActivity reference and declares itself a PresetFragment selection listener; it
 * stores only that activity.
 */
package app.ui.main;

import com.telnerex.magicwidgets.main.MainActivity;

import app.preset.ui.PresetFragment;

public class MainActivityHolder implements PresetFragment.SelectionListener {


    public final MainActivity activity;

    public MainActivityHolder(MainActivity activity) {
        this.activity = activity;
    }
}
