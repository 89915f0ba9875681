/*
 * Matches only when the manufacturer is Lenovo, ignoring case; permission checks inherit the
 * always-granting default.
 */
package app.permission.vendor;

import android.os.Build;

public class LenovoChecker extends BasePermissionChecker {

    public LenovoChecker(String provider) {
        super(provider);
    }

    @Override
    public boolean isSupported() {
        return "LENOVO".equalsIgnoreCase(Build.MANUFACTURER);
    }
}
