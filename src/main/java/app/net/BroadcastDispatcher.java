/*
 * Adapts a context-free Receiver to a platform BroadcastReceiver registered on the application
 * context for one action. No handle to the platform receiver is returned, so it stays registered
 * for the life of the process.
 */
package app.net;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.telnerex.magicwidgets.MagicWidgetsApplication;

/**
 * Registers receivers of broadcasts with the application context.
 */
public class BroadcastDispatcher {
    public abstract static class Receiver {
        public abstract void onReceive(Intent intent);
    }

    public static void register(final Receiver receiver, String action) {
        MagicWidgetsApplication.appContext.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                receiver.onReceive(intent);
            }
        }, new IntentFilter(action));
    }
}
