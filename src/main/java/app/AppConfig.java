/*
 * A single compile-time switch for debug-only behaviour in this build.
 */
package app;

public class AppConfig {
    // Debug build flag: turns on the log and the thread pool's diagnostics.
    public static final boolean DEBUG = true;
}
