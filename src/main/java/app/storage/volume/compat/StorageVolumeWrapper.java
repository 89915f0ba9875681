/*
 * Wraps a volume object, either a StorageVolume from Android N on or a raw element of the hidden
 * volume list before that, and reads its path through a reflective getPath call, returning null on
 * any failure.
 */
package app.storage.volume.compat;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.storage.StorageVolume;

import java.lang.reflect.Method;

public class StorageVolumeWrapper {
    public Object volume;

    public StorageVolumeWrapper(Object volume) {
        this.volume = volume;
    }

    public String getPath() {
        // From N on, an object that is not a StorageVolume yields null; below N, getPath is looked
        // up on the StorageVolume class by name and invoked on the held object.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            if (volume instanceof StorageVolume) {
                StorageVolume sv = (StorageVolume) volume;
                try {
                    Method method = sv.getClass().getMethod("getPath");
                    return (String) method.invoke(sv);
                } catch (Exception ignored) {
                }
            }
        } else {
            if (volume != null) {
                try {
                    @SuppressLint("PrivateApi")
                    Class<?> clazz = Class.forName("android.os.storage.StorageVolume");
                    Method method = clazz.getMethod("getPath");
                    return (String) method.invoke(volume);
                } catch (Exception ignored) {
                }
            }
        }
        return null;
    }
}
