package app.net;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Cached factory for multiple interface pool instances
 */
public final class InstanceCache {

    /**
     * A context for the {@link InterfacePool} constructor.
     */
    public final Context context;

    /**
     * Existing interface pool instances.
     */
    public final Map<String,InterfacePool> instances;

    /**
     * Constructor.
     * @param context the current context
     */
    public InstanceCache(final Context context) {

        this.context   = context;
        this.instances = new HashMap<String, InterfacePool>();
    }

    /**
     * Provides the cached instance of the {@link InterfacePool}.
     * @param name the cache name
     * @return the cached instance
     */
    public InterfacePool getInstance(String name) {

        InterfacePool cached;

        if (this.instances.containsKey(name)) {

            cached = this.instances.get(name);

        } else {

            cached = new InterfacePool(this.context, name);
            this.instances.put(name, cached);
        }

        return cached;
    }
}
