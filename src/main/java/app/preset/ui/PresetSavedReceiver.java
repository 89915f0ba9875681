/*
 * Reloads the fragment's preset list from the database whenever the broadcast arrives, doing
 * nothing while the fragment has no view model yet.
 */
package app.preset.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class PresetSavedReceiver extends BroadcastReceiver {
    public final PresetFragment fragment;

    public PresetSavedReceiver(PresetFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (fragment.viewModel != null) {
            fragment.viewModel.reload();
        }
    }
}
