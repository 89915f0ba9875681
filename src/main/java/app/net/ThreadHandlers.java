/*
 * Creates, at class load, a handler on the main looper and a background HandlerThread with its own
 * handler; post and postDelayed queue work on that background thread, wrapping it in
 * RunnableWrapper when Config.debugEnabled is set.
 */
package app.net;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

public class ThreadHandlers {
    public static Handler mainHandler;
    public static HandlerThread workerThread;
    public static Handler workerHandler;

    public static boolean isMainThread() {
        // On a thread without a looper, myLooper returns null, so this is false.
        return Looper.getMainLooper().equals(Looper.myLooper());
    }

    static {
        // 创建一个执行上下文
        ThreadHandlers.mainHandler = new Handler(Looper.getMainLooper());
        // Priority 3 is a Java thread priority below the normal 5.
        workerThread = new HandlerThread("thread");

        // 配置新的线程的优先级
        workerThread.setPriority(3);

        // 启动新的线程
        workerThread.start();
        // getLooper waits until the started thread has prepared its looper, so start must come
        // first.
        workerHandler = new Handler(workerThread.getLooper());
    }

    /**
     * The delay is in milliseconds.
     */
    public static void postDelayed(Runnable r, int delay) {
        if (Config.debugEnabled) {
            workerHandler.postDelayed(new RunnableWrapper(r), delay);
        } else {
            workerHandler.postDelayed(r, delay);
        }
    }

    public static void post(Runnable r) {
        if (Config.debugEnabled) {
            workerHandler.post(new RunnableWrapper(r));
        } else {
            workerHandler.post(r);
        }
    }
}
