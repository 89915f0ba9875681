/*
 * Matches Huawei devices by manufacturer or brand and Honor devices by brand, ignoring case, and
 * grants every permission regardless of context or permission name.
 */
package app.permission.vendor;

import android.content.Context;
import android.os.Build;

public class HuaweiChecker extends BasePermissionChecker {

    public HuaweiChecker(String provider){
        super(provider);
    }

    @Override
    public boolean isSupported() {
        return "HUAWEI".equalsIgnoreCase(Build.MANUFACTURER) || "HUAWEI".equalsIgnoreCase(Build.BRAND) || "HONOR".equalsIgnoreCase(Build.BRAND);
    }

    @Override
    public boolean checkPermission(Context context, String permission) {
        return true;
    }
}
