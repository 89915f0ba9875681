package app.net;

import android.content.pm.PackageInfo;

public class AppInfo {
    public String url;
    public String packageName;
    public String message;
    public Integer retryCount;
    public Boolean active;
    public Boolean enabled;

    /**
     * Flag 1 is FLAG_SYSTEM and 128 is FLAG_UPDATED_SYSTEM_APP, so only system apps that have not
     * been updated count.
     */
    public final boolean isSystemApp(PackageInfo pInfo) {
        int mask = pInfo.applicationInfo.flags;
        return (mask & 1) == 1 && (mask & 128) != 128;
    }
}
