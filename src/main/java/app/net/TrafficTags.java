/*
 * Wraps TrafficStats thread tagging so traffic from the current thread is attributed to a tag. In
 * debug builds setTag logs the change and reports an existing tag, then sets the new one anyway.
 */
package app.net;

import android.annotation.SuppressLint;
import android.net.TrafficStats;

/**
 * Utils class for traffic statistics tags.
 */
public class TrafficTags {

    public static final boolean debugEnabled = Config.debugEnabled;

    /**
     * Clean tag from the current thread.
     */
    @SuppressLint("NewApi")
    public static void clearTag() {
        TrafficStats.clearThreadStatsTag();
    }

    /**
     * Set tag for the current thread.
     */
    @SuppressLint("NewApi")
    public static void setTag(final int tag) {
        if (debugEnabled) {
            Logger.debug("BTrafficStatsUtils" + "set tag 0x" + Integer.toHexString(tag) + " for " +
                    Thread.currentThread().getName());

            int oldTag = TrafficStats.getThreadStatsTag();
            // Both 0 and -1 are treated as no tag present; any other value is reported with a
            // stack dump.
            if (oldTag != 0 && oldTag != -1) {
                Logger.error("Bad logic! traffic tag already set: 0x" + Integer.toHexString(oldTag));
                Thread.dumpStack();
            }
        }
        // The tag stays on this thread until clearTag runs.
        TrafficStats.setThreadStatsTag(tag);
    }
}
