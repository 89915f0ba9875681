/*
 * Immutable pair of a context and a name, both set once in the constructor.
 */
package app.net;

import android.content.Context;

/**
 * A named pool made by InstanceCache, one per name.
 */
public class InterfacePool {
    public final Context context;
    public final String name;

    public InterfacePool(Context context, String name) {
        this.context = context;
        this.name = name;
    }
}
