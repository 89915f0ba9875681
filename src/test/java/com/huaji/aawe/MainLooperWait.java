/*
 * Lets tests wait for work that finishes on other threads by running the Robolectric main looper
 * repeatedly until a condition holds or a timeout passes.
 */
package com.huaji.aawe;

import android.os.Looper;

import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * For tests whose work finishes on worker threads: runs the main looper until the condition holds,
 * failing after timeoutMillis.
 */
public class MainLooperWait {
    /**
     * Each round runs the queued main-looper tasks and then sleeps 10 ms, so a 5000 ms timeout
     * allows at most about 500 rounds. The condition is checked once more after the loop, and if
     * it is still false an AssertionError without a message is thrown.
     */
    public static void waitFor(BooleanSupplier condition, long timeoutMillis) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }
}
