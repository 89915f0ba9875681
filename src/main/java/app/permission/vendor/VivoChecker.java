/*
 * Recognizes Vivo devices by manufacturer and asks the Vivo permission manager, loaded by
 * reflection, whether the calling app holds a permission.
 */
package app.permission.vendor;

import android.content.Context;
import android.os.Build;

import java.lang.reflect.Method;

public class VivoChecker extends BasePermissionChecker {

    public VivoChecker(String provider) {
        super(provider);
    }

    @Override
    public boolean isSupported() {
        return "vivo".equalsIgnoreCase(Build.MANUFACTURER);
    }

    @Override
    public boolean checkPermission(Context context, String permission) {
        // Starts true, so any reflection failure, such as the class being absent, reports the
        // permission as granted, unlike the Meizu check, which falls back to denied.
        boolean result = true;
        try {
            Class<?> cls = Class.forName("com.vivo.services.security.client.VivoPermissionManager");
            Method method = cls.getMethod("checkCallingVivoPermission", String.class);
            result = (boolean) method.invoke(cls, permission);
        } catch (Exception e) {
        }
        return result;
    }
}
