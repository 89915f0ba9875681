/*
 * Debug-gated logging to Android's log under one fixed tag. Each message is prefixed with the
 * calling thread's name and a caller tag. The enabled flag starts from AppConfig.DEBUG but is a
 * public static, so it can be changed at runtime.
 */
package app.util.log;

import android.util.Log;

import app.AppConfig;

public class Logger {
    public static boolean enabled = AppConfig.DEBUG;

    public static void logError(String tag, String log) {
        if (enabled) {
            Log.e("MagicWidgets", buildMessage(tag, log));
        }
    }

    public static void logErrorWithThrowable(String tag, String log, Throwable e) {
        if (enabled) {
            Log.e("MagicWidgets", buildMessage(tag, log), e);
        }
    }

    /**
     * The message is built even when logging is off, because this method does not check enabled.
     * For example, thread main, tag Net and msg ok give {main}[Net] ok.
     */
    public static String buildMessage(String tag, String msg) {
        StringBuffer b = new StringBuffer();
        b.append("{");
        b.append(Thread.currentThread().getName());
        b.append("}");

        b.append("[");
        b.append(tag);
        b.append("] ");
        b.append(msg);

        return b.toString();
    }

    public static void logInfo(String tag, String log) {
        if (enabled) {
            Log.i("MagicWidgets", buildMessage(tag, log));
        }
    }
}
