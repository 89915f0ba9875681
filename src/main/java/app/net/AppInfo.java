/*
 * Tells whether a package counts as a built-in system app, using flag bits from the package's
 * ApplicationInfo.
 */
package app.net;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

public class AppInfo {
    public String url;
    public String packageName;
    public String message;
    public Integer retryCount;
    public Boolean active;
    public Boolean enabled;

    /**
     * Only system apps that have not been updated count.
     */
    public final boolean isSystemApp(PackageInfo pInfo) {
        int mask = pInfo.applicationInfo.flags;
        // Both bits are tested with masks, so a system app that has been updated has both bits set
        // and yields false.
        return (mask & ApplicationInfo.FLAG_SYSTEM) == ApplicationInfo.FLAG_SYSTEM
                && (mask & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != ApplicationInfo.FLAG_UPDATED_SYSTEM_APP;
    }
}
