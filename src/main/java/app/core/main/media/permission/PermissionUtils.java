/*
 * Checks and requests runtime permissions. hasPermissions requires both the platform grant and
 * approval from the vendor checker that getChecker picks once per process. requestPermissions
 * registers a one-shot launcher under a unique key and launches the system request. On the result
 * it unregisters and runs hasPermissions again, so the callback also reflects the vendor check.
 */
package app.core.main.media.permission;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;

import app.permission.vendor.BasePermissionChecker;
import app.permission.vendor.PermissionChecker;
import app.permission.vendor.PermissionCheckerFactory;

import java.util.concurrent.atomic.AtomicInteger;

public class PermissionUtils {
    /**
     * Gives every registration a distinct registry key, so overlapping requests never collide.
     */
    private static final AtomicInteger requestCount = new AtomicInteger();

    /**
     * True when every permission is granted, both to the app and by the checker of this device's
     * maker (vendor systems can refuse what Android reports as granted).
     */
    public static boolean hasPermissions(Context context, String... perms) {
        PermissionChecker checker = getChecker();
        // An empty permission list returns true.
        for (String perm : perms) {
            if (ContextCompat.checkSelfPermission(context, perm) != PackageManager.PERMISSION_GRANTED
                    || !checker.checkPermission(context, perm)) {
                return false;
            }
        }
        return true;
    }

    /**
     * The first vendor checker that supports this device, kept in PermissionCheckerFactory.checker;
     * the base checker when none does.
     */
    private static PermissionChecker getChecker() {
        if (PermissionCheckerFactory.checker == null) {
            // The factory's order decides: the first checker that reports support wins and is kept
            // for later calls.
            for (PermissionChecker checker : PermissionCheckerFactory.getCheckers()) {
                if (checker.isSupported()) {
                    PermissionCheckerFactory.checker = checker;
                    break;
                }
            }
            if (PermissionCheckerFactory.checker == null) {
                PermissionCheckerFactory.checker = new BasePermissionChecker("default");
            }
        }
        return PermissionCheckerFactory.checker;
    }

    /**
     * Asks for the permissions at runtime from the activity the context is, and reports whether
     * all of them are granted afterwards.
     */
    public static void requestPermissions(Context context, PermissionResultCallback callback, String... perms) {
        // The context must be a ComponentActivity, otherwise this cast throws ClassCastException.
        ComponentActivity activity = (ComponentActivity) context;
        // A one-element array lets the lambda reach the launcher, which is only assigned after
        // register returns.
        ActivityResultLauncher<String[]>[] launcher = new ActivityResultLauncher[1];
        launcher[0] = activity.getActivityResultRegistry().register("permissions_" + requestCount.incrementAndGet(),
                new ActivityResultContracts.RequestMultiplePermissions(), result -> {
                    // Unregistering frees the key. The raw result map is ignored, and a fresh
                    // hasPermissions check decides the answer.
                    launcher[0].unregister();
                    callback.onPermissionResult(hasPermissions(context, perms));
                });
        launcher[0].launch(perms);
    }
}
