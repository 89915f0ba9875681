/*
 * Keeps a static snapshot of the active network's NetworkInfo and notifies listeners when
 * connectivity changes. register looks up the ConnectivityManager, takes the current active
 * network and subscribes the receiver to connectivity broadcasts once. Each broadcast refreshes
 * the snapshot from the intent extra or, failing that, from the manager, then posts one onChanged
 * call per listener to the worker handler. The query methods read the snapshot through the
 * synchronized getter and report false when no snapshot exists.
 */
package app.net;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import java.util.WeakHashMap;

public class NetworkMonitor {
    /**
     * Listeners are weak keys, so an entry disappears once its listener is no longer strongly
     * reachable; the Object values are never read.
     */
    public static WeakHashMap<NetworkListener, Object> listeners;
    public static ConnectivityManager connectivityManager;
    public static boolean registered;
    public static NetworkInfo networkInfo;
    public static BroadcastDispatcher.Receiver connectivityReceiver = new BroadcastDispatcher.Receiver() {
        @Override
        public void onReceive(Intent intent) {

            NetworkInfo info = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
            if (info == null) {
                info = connectivityManager.getActiveNetworkInfo();
            }
            // A null result keeps the previous snapshot instead of clearing it.
            if (info != null) {
                networkInfo = info;
            }
            // Copied to a final local so every listener in this pass receives the same value, even
            // if a later broadcast replaces the field.
            final NetworkInfo network = networkInfo;
            // WeakHashMap is not synchronized, so iteration holds its lock to avoid concurrent
            // modification.
            synchronized (listeners) {
                for (final NetworkListener listener : listeners.keySet()) {
                    if (listener != null) {
                        Runnable runnable = new Runnable() {
                            @Override
                            public void run() {
                                listener.onChanged(network);
                            }
                        };
                        if (Config.debugEnabled) {
                            // Each runnable goes to the front of the queue, so with listeners A
                            // then B iterated, B's callback runs before A's.
                            ThreadHandlers.workerHandler.postAtFrontOfQueue(new RunnableWrapper(runnable));
                        } else {
                            ThreadHandlers.workerHandler.postAtFrontOfQueue(runnable);
                        }
                    }
                }
            }
        }
    };

    static {
        listeners = new WeakHashMap<NetworkListener, Object>();
        registered = false;
    }

    public static synchronized NetworkInfo getNetworkInfo() {
        return networkInfo;
    }

    public static synchronized void register(Context context) {
        connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        networkInfo = connectivityManager.getActiveNetworkInfo();
        // Every call refreshes the manager and snapshot, but the receiver is registered at most
        // once.
        if (registered) {
            return;
        }
        BroadcastDispatcher.register(connectivityReceiver, ConnectivityManager.CONNECTIVITY_ACTION);
        registered = true;
    }

    public static boolean isConnected() {
        NetworkInfo networkInfo = getNetworkInfo();
        if (networkInfo != null) {
            // Both connected and available must hold; a connecting network returns false.
            return networkInfo.isConnected() && networkInfo.isAvailable();
        } else {
            return false;
        }
    }

    public static boolean isWifi() {
        NetworkInfo networkInfo = getNetworkInfo();
        if (networkInfo != null) {
            return networkInfo.isConnected() && networkInfo.isAvailable() && networkInfo.getType() == ConnectivityManager.TYPE_WIFI;
        }
        return false;
    }

    public static boolean isMobile2G() {
        NetworkInfo networkInfo = getNetworkInfo();
        if (networkInfo != null) {
            if (networkInfo.isConnected() && networkInfo.isAvailable() && networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                int type = networkInfo.getSubtype();
                // Subtype LTE gives false here, since only these four mobile subtypes count as 2G.
                return type == TelephonyManager.NETWORK_TYPE_UNKNOWN || type == TelephonyManager.NETWORK_TYPE_GPRS || type == TelephonyManager.NETWORK_TYPE_EDGE || type == TelephonyManager.NETWORK_TYPE_CDMA;
            }
        }
        return false;
    }

    public static boolean isMobile3G() {
        NetworkInfo networkInfo = getNetworkInfo();
        if (networkInfo != null) {
            if (networkInfo.isConnected() && networkInfo.isAvailable() && networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                int type = networkInfo.getSubtype();
                // Exact complement of isMobile2G for connected mobile networks, so any other
                // subtype, such as LTE, counts as true.
                return type != TelephonyManager.NETWORK_TYPE_UNKNOWN && type != TelephonyManager.NETWORK_TYPE_GPRS && type != TelephonyManager.NETWORK_TYPE_EDGE && type != TelephonyManager.NETWORK_TYPE_CDMA;
            }
        }
        return false;
    }


    public interface NetworkListener {
        void onChanged(NetworkInfo networkInfo);
    }

}
