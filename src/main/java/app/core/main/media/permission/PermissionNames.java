/*
 * A shared array holding the read and write external storage permissions.
 */
package app.core.main.media.permission;

/**
 * Permission groups the picker asks for.
 */
public class PermissionNames {
    public static final String[] STORAGE_PERMISSIONS = {
            "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE"
    };
}
