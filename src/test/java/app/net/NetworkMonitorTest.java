/*
 * Checks NetworkMonitor's static state. After register, it reports connected. A
 * CONNECTIVITY_ACTION broadcast carrying a disconnected NetworkInfo is then passed to each
 * listener in the listeners map and becomes the new isConnected value.
 */
package app.net;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class NetworkMonitorTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void keepsTheLastConnectivityAndTellsListeners() throws Exception {
        // each test has a new application: register its receiver again
        NetworkMonitor.registered = false;
        NetworkMonitor.register(context);
        assertTrue(NetworkMonitor.isConnected());
        // The queue lets the test wait for the callback with a timeout instead of racing it.
        final BlockingQueue<NetworkInfo> told = new ArrayBlockingQueue<>(4);
        NetworkMonitor.NetworkListener listener = told::add;
        // Locks the map's own monitor while adding; only the key is set, with a null value.
        synchronized (NetworkMonitor.listeners) {
            NetworkMonitor.listeners.put(listener, null);
        }

        NetworkInfo offline = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED);
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)
                .putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, offline));
        // Runs the main looper so the broadcast is actually delivered to the receiver.
        shadowOf(Looper.getMainLooper()).idle();

        // poll returns null if no callback arrives within 5 s, which makes the test fail.
        assertFalse(told.poll(5, TimeUnit.SECONDS).isConnected());
        assertFalse(NetworkMonitor.isConnected());
    }
}
