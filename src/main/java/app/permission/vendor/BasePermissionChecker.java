/*
 * Default checker that reports itself supported on every device and grants every permission;
 * vendor subclasses override one or both answers.
 */
package app.permission.vendor;

import android.content.Context;

public class BasePermissionChecker implements PermissionChecker {


    public BasePermissionChecker(String provider) {

    }

    @Override
    public boolean isSupported() {
        return true;
    }

    @Override
    public boolean checkPermission(Context context, String permission) {
        return true;
    }
}
