/*
 * Callback that PermissionUtils.requestPermissions invokes once the system request completes.
 */
package app.core.main.media.permission;

/**
 * Result of a runtime permission request: granted is true only when every permission was granted.
 */
public interface PermissionResultCallback {
    void onPermissionResult(boolean granted);
}
