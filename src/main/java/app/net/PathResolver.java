/*
 * Builds folder paths under the app's internal or external files directory from the application
 * context.
 */
package app.net;

import com.telnerex.magicwidgets.MagicWidgetsApplication;

import java.io.File;

/**
 * Folders of the app's own storage.
 */
public class PathResolver {
    /**
     * The folder name (with an optional child) under the app's files dir, or its external files
     * dir when external; made when create.
     */
    public static File resolve(String name, String child, boolean external, boolean create) {
        File root = external ? MagicWidgetsApplication.appContext.getExternalFilesDir(null)
                : MagicWidgetsApplication.appContext.getFilesDir();
        File dir = new File(root, name);
        if (child != null) {
            // The child is nested one level under name, as in name/child.
            dir = new File(dir, child);
        }
        if (create) {
            // The mkdirs result is not checked; callers get the path either way.
            dir.mkdirs();
        }
        return dir;
    }
}
