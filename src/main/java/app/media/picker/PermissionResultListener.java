/*
 * Reloads the local picker when a storage permission request is granted; a denial does nothing, so
 * the no-permission view stays shown.
 */
package app.media.picker;

import app.core.main.media.permission.PermissionResultCallback;

public final class PermissionResultListener implements PermissionResultCallback {

    public final LocalPickerFragment fragment;

    public PermissionResultListener(LocalPickerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onPermissionResult(boolean granted) {
        if (granted) {
            fragment.loadMedia();
        }
    }
}
