/*
 * Locates app-specific and external storage directories and tests whether a path is a mounted,
 * writable directory. The volume scans go through getStorageVolumeWrapper, which uses the public
 * StorageManager list from Android N and a reflective getVolumeList call before that, wrapping
 * each entry so getPath works on both. Lookup failures are swallowed and surface as null or false
 * results rather than exceptions. validPath combines isMountedDir and isWritableDir into a single
 * accept-or-null answer.
 */
package app.storage.volume;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.text.TextUtils;

import app.storage.volume.compat.StorageVolumeWrapper;
import app.util.text.BundleUtils;

import java.io.File;
import java.lang.reflect.Array;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class StorageUtils {

    public static String emulatedPath;
    public static String sdCardPath;
    public static String primaryPath;
    public static String removableMoviesPath;

    /**
     * Returns the path unchanged only when it is both mounted and writable, otherwise null; the
     * short-circuit means the write probe never runs on an unmounted path.
     */
    public static String validPath(String path) {
        if (path == null) return null;
        if (isMountedDir(path) && isWritableDir(path)) {
            return path;
        }
        return null;
    }

    /**
     * Walks the app's per-volume Movies directories in the order getExternalFilesDirs returns them
     * and returns the first that exists on emulated storage; null entries stand for unavailable
     * volumes and are skipped.
     */
    public static String getEmulatedPath(Context context) {
        File[] files = context.getExternalFilesDirs(Environment.DIRECTORY_MOVIES);
        if (files == null) return null;
        for (File file : files) {
            if (file != null && file.exists()) {
                try {
                    // This call throws for a path not on a known storage volume; the empty catch
                    // skips that entry instead of aborting the scan.
                    if (Environment.isExternalStorageEmulated(file)) {
                        return file.getAbsolutePath();
                    }
                } catch (Exception e) {
                }
            }
        }
        return null;
    }

    /**
     * Returns the primary external directory unless it is a real removable card, in which case the
     * method looks for an emulated volume among all listed volumes instead.
     */
    public static String getExternalSdPath(Context context) {
        File directory = Environment.getExternalStorageDirectory();
        if (!directory.exists()) return null;
        boolean storageRemovable = false;
        try {
            // A throw from either check leaves storageRemovable false, so the primary path is
            // returned.
            storageRemovable = !Environment.isExternalStorageEmulated(directory) && Environment.isExternalStorageRemovable(directory);
        } catch (Exception e) {
        }
        if (storageRemovable) {
            // The last emulated volume wins
            String result = null;
            StorageManager sm = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
            // A missing StorageManager yields an empty list, leaving the result null.
            ArrayList<StorageVolumeWrapper> svList = sm == null ? new ArrayList<>() : getStorageVolumeWrapper(sm);
            for (StorageVolumeWrapper volume : svList) {
                boolean emulated = false;
                String path = volume.getPath();
                if (path != null) {
                    File sdcard = new File(path);
                    if (sdcard.exists()) {
                        try {
                            if (Environment.isExternalStorageEmulated(sdcard)) {
                                emulated = true;
                            }
                        } catch (Exception ignored) {
                        }
                    }
                }
                // Volumes with a null path, a missing directory or a failed check never count as
                // emulated.
                if (emulated) result = volume.getPath();
            }
            return result;
        } else {
            return directory.getAbsolutePath();
        }
    }

    /**
     * Same scan as getEmulatedPath, but picks the first existing entry on removable storage.
     */
    public static String getRemovableMoviesPath(Context context) {
        File[] files = context.getExternalFilesDirs(Environment.DIRECTORY_MOVIES);
        if (files == null) return null;
        for (File file : files) {
            if (file != null && file.exists()) {
                try {
                    if (Environment.isExternalStorageRemovable(file)) {
                        return file.getAbsolutePath();
                    }
                } catch (Exception e) {
                }
            }
        }
        return null;
    }

    /**
     * Unlike getExternalSdPath, the first removable volume wins, because the loop breaks on the
     * first match.
     */
    public static String getSecondaryStoragePath(Context context) {
        String result = null;
        StorageManager sm = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
        ArrayList<StorageVolumeWrapper> svList = sm == null ? new ArrayList<>() : getStorageVolumeWrapper(sm);
        for (StorageVolumeWrapper volume : svList) {
            boolean removable = false;
            String path = volume.getPath();
            if (path != null) {
                File sdcard = new File(path);
                if (sdcard.exists()) {
                    try {
                        if (Environment.isExternalStorageRemovable(sdcard)) {
                            removable = true;
                        }
                    } catch (Exception ignored) {
                    }
                }
            }
            if (removable) {
                result = volume.getPath();
                break;
            }
        }
        // The SECONDARY_STORAGE environment variable is consulted only below Android M and only
        // when no removable volume was found; it may itself be unset, giving null.
        if (TextUtils.isEmpty(result) && Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            result = System.getenv("SECONDARY_STORAGE");
        }
        return result;
    }

    /**
     * Always returns a list, never null; if reflection fails midway, entries added before the
     * failure stay in the list.
     */
    private static ArrayList<StorageVolumeWrapper> getStorageVolumeWrapper(StorageManager sm) {
        ArrayList<StorageVolumeWrapper> svList = new ArrayList<>();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            List<StorageVolume> list = sm.getStorageVolumes();
            for (StorageVolume volume : list) {
                svList.add(new StorageVolumeWrapper(volume));
            }
        } else {
            // Older releases only expose the volume list through a hidden method
            try {
                Method method = sm.getClass().getMethod("getVolumeList");
                if (method != null) {
                    Object result = method.invoke(sm);
                    // The hidden method returns an array whose element type is not referenced
                    // here, so java.lang.reflect.Array reads its length and elements.
                    int count = Array.getLength(result);
                    for (int i = 0; i < count; i++) {
                        Object o = Array.get(result, i);
                        svList.add(new StorageVolumeWrapper(o));
                    }
                }
            } catch (Throwable ignored) {
            }
        }
        return svList;
    }

    /**
     * canWrite alone is not trusted; the method proves writability by actually creating a
     * directory.
     */
    public static boolean isWritableDir(String path) {
        if (TextUtils.isEmpty(path)) return false;
        File file = new File(path);
        if (!file.exists() || !file.isDirectory() || !file.canWrite()) return false;
        // Probe writability by creating and removing a temporary directory
        File create = new File(BundleUtils.newBuilder(path).append(File.separator).append(".tmp").append(System.currentTimeMillis()).toString());
        // On a name clash a "1" is appended until the name is free, e.g. ".tmp123" becomes
        // ".tmp1231".
        while (create.exists()) {
            create = new File(create.getAbsolutePath() + "1");
        }
        // Success of mkdirs decides the answer; the result of delete is not checked, so true is
        // returned even if cleanup fails.
        if (create.mkdirs()) {
            create.delete();
            return true;
        }
        return false;
    }

    /**
     * Requires an existing directory and then asks Environment for the mount state of the volume
     * holding it.
     */
    public static boolean isMountedDir(String path) {
        if (TextUtils.isEmpty(path)) return false;
        File file = new File(path);
        if (!file.exists() || !file.isDirectory()) return false;

        String state;
        try {
            // getExternalStorageState(File) is not available on every release; catching Throwable
            // also covers a missing-method error.
            state = Environment.getExternalStorageState(file);
        } catch (Throwable ignored) {
            // The fallback recognizes only the primary storage root, by exact string equality, so
            // a path differing by a trailing separator counts as unmounted.
            if (TextUtils.equals(Environment.getExternalStorageDirectory().getAbsolutePath(), path)) {
                state = Environment.getExternalStorageState();
            } else {
                state = Environment.MEDIA_UNMOUNTED;
            }
        }
        // Only the fully mounted state passes; a read-only mount returns false.
        return Environment.MEDIA_MOUNTED.equals(state);
    }

}
