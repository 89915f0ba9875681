/*
 * Contract for vendor checks: whether a device matches, and whether a permission is granted.
 */
package app.permission.vendor;

import android.content.Context;

public interface PermissionChecker {

    boolean isSupported();
    boolean checkPermission(Context context, String perm);

}
