/*
 * Recognizes Xiaomi and Redmi devices and grants every permission it is asked about.
 */
package app.permission.vendor;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

public class XiaomiChecker extends BasePermissionChecker {
    public XiaomiChecker(String provider) {
        super(provider);
    }

    @Override
    public boolean isSupported() {
        boolean manufacturerMatching = "xiaomi".equalsIgnoreCase(Build.MANUFACTURER) || "xiaomi".equalsIgnoreCase(Build.BOARD);
        // Lowercasing the model makes the match case-insensitive: a model "Redmi Note 8" becomes
        // "redmi note 8" and matches; the emptiness check keeps a null model from throwing.
        boolean brandMatching = !TextUtils.isEmpty(Build.MODEL) && Build.MODEL.toLowerCase().contains("redmi");
        return manufacturerMatching || brandMatching;
    }

    @Override
    public boolean checkPermission(Context context, String perm) {
        return true;
    }
}
