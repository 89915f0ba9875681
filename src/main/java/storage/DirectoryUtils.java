/*
 * Builds paths to the app's storage folders for a given sub path under each usable storage root.
 * getDirectories recomputes the four roots on every call and stores them in StorageUtils' static
 * fields. getDirectory then walks that list and returns the first path that is, or can become, a
 * writable directory.
 */
package storage;

import android.content.Context;
import android.text.TextUtils;

import com.telnerex.magicwidgets.MagicWidgetsApplication;

import app.storage.volume.StorageUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's storage folders ("/BGImage", "/Font", "/CropImage") under "magicwidgets" on each
 * usable storage root.
 */
public class DirectoryUtils {
    public static final String APP_DIR = "magicwidgets";

    /**
     * Every usable root + APP_DIR + sub, in priority order: primary storage, removable card, the
     * app's movies folder on an emulated volume, then on a removable one. Never null.
     */
    public static List<String> getDirectories(String sub) {
        Context context = MagicWidgetsApplication.appContext;
        // These assignments overwrite StorageUtils' shared static fields on every call, so any
        // other reader of those fields sees the latest values.
        StorageUtils.primaryPath = StorageUtils.validPath(StorageUtils.getExternalSdPath(context));
        StorageUtils.sdCardPath = StorageUtils.validPath(StorageUtils.getSecondaryStoragePath(context));
        StorageUtils.emulatedPath = StorageUtils.validPath(StorageUtils.getEmulatedPath(context));
        StorageUtils.removableMoviesPath = StorageUtils.validPath(StorageUtils.getRemovableMoviesPath(context));
        List<String> list = new ArrayList<>();
        for (String root : new String[]{StorageUtils.primaryPath, StorageUtils.sdCardPath,
                StorageUtils.emulatedPath, StorageUtils.removableMoviesPath}) {
            // Null or empty roots are skipped, so an unmounted volume adds nothing.
            if (TextUtils.isEmpty(root)) continue;
            // sub is appended as given, so it must start with a separator; for example, "/Font" on
            // root "/storage/emulated/0" gives "/storage/emulated/0/magicwidgets/Font".
            String dir = root + File.separator + APP_DIR + sub;
            // Two roots that resolve to the same path yield only one entry, and the first position
            // is kept.
            if (!list.contains(dir)) list.add(dir);
        }
        return list;
    }

    /**
     * The first of getDirectories(sub) that exists or can be created; null if none.
     */
    public static String getDirectory(String sub) {
        for (String dir : getDirectories(sub)) {
            File file = new File(dir);
            // mkdirs also creates missing parents. A directory that exists but cannot be written
            // is passed over in favour of the next root.
            if ((file.isDirectory() || file.mkdirs()) && file.canWrite()) {
                return dir;
            }
        }
        return null;
    }
}
