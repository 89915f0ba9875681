/*
 * Matches Oppo devices by manufacturer only and grants every permission; it also publishes groups
 * of settings-screen component names as public constants.
 */
package app.permission.vendor;

import android.content.Context;
import android.os.Build;

public class OppoChecker extends BasePermissionChecker {

    /**
     * Each array holds a package name first, followed by one or more fully qualified activity
     * class names that live inside that package.
     */
    public static final String[] safePackages = new String[]{"com.oppo.safe", "com.oppo.safe.permission.PermissionSettingsActivity"};
    public static final String[] safeCenterPackages = new String[]{"com.color.safecenter", "com.color.safecenter.permission.PermissionManagerActivity"};
    public static final String[] coloredSafePackages = new String[]{"com.coloros.safecenter", "com.coloros.safecenter.permission.singlepage.PermissionSinglePageActivity", "com.coloros.safecenter.permission.PermissionManagerActivity"};
    public static final String[] securityPackages = new String[]{"com.coloros.securitypermission", "com.coloros.securitypermission.permission.singlepage.PermissionTabActivity"};

    public OppoChecker(String provider) {
        super(provider);
    }

    @Override
    public boolean isSupported() {
        return "oppo".equalsIgnoreCase(Build.MANUFACTURER);
    }

    @Override
    public boolean checkPermission(Context context, String perm) {
        return true;
    }
}
