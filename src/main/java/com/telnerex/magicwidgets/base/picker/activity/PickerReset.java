/*
 * Nulls two static hooks on the picker fragments so neither keeps the activity that set them;
 * calling it again while they are already null changes nothing.
 */
package com.telnerex.magicwidgets.base.picker.activity;

import app.media.picker.LocalPickerFragment;
import app.media.picker.OnlinePickerFragment;

/**
 * Run when a screen is backed out of: drops the pickers' static selection hooks, which point at
 * the picker activity that set them. MediaPickerActivity.pickCallback stays, as the back press
 * reports to it right after.
 */
public class PickerReset {
    public static void reset() {
        OnlinePickerFragment.sharedCallback = null;
        LocalPickerFragment.requestFilter = null;
    }
}
