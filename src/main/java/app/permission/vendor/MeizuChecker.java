/*
 * Recognizes Meizu devices by manufacturer or brand and asks the Flyme permission manager, found
 * by reflection at call time, whether a permission is granted to this process.
 */
package app.permission.vendor;

import android.content.Context;
import android.os.Build;
import android.os.Process;

import app.ui.main.Analytics;

import java.lang.reflect.Method;

public class MeizuChecker extends BasePermissionChecker {

    public MeizuChecker(String provider) {
        super(provider);
    }

    @Override
    public boolean isSupported() {
        return "meizu".equalsIgnoreCase(Build.MANUFACTURER) || "meizu".equalsIgnoreCase(Build.BRAND);
    }

    @Override
    public boolean checkPermission(Context context, String permission) {
        boolean result = false;
        try {
            Class<?> cls = Class.forName("meizu.security.FlymePermissionManager");
            Method method = cls.getMethod("isGranted", int.class, String.class, int.class, int.class);
            // The class object is passed as receiver, which reflection ignores for a static
            // method; the arguments are the op code from Analytics.toOpCode, this package name,
            // the pid and the uid.
            result = (boolean) method.invoke(cls, Analytics.toOpCode(permission), context.getPackageName(), Process.myPid(), Process.myUid());
        } catch (Exception e) {
            // Any failure, including the class being absent, is logged and leaves result false, so
            // the permission reads as denied.
            e.printStackTrace();
        }
        return result;
    }
}
