/*
 * Process-wide holders for a shared worker pool, a main-thread Handler and a background
 * HandlerThread. init must run on the main thread. Until it has run, execute and runOnUiThread
 * silently drop their tasks.
 */
package app.util.thread;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledThreadPoolExecutor;

public class ThreadUtils {
    public static DynamicThreadPool pool;
    public static Handler uiHandler = null;
    public static HandlerThread handlerThread = null;

    static {
        new ScheduledThreadPoolExecutor(1);
    }

    public static void execute(Runnable task) {
        if (pool == null) {
            return;
        }
        pool.execute(task);
    }

    public static void runOnUiThread(Runnable r) {
        if (uiHandler == null) {
            return;
        }

        if (r == null) {
            return;
        }

        // If already on the main thread, the task runs at once. Otherwise it is posted to the
        // main-looper handler.
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            r.run();
        } else {
            uiHandler.post(r);
        }
    }

    public static void init() {
        if (!Looper.getMainLooper().equals(Looper.myLooper())) {
            throw new IllegalStateException("ensureUiThread: thread check failed");
        }

        // Two core workers, at most six, a new worker whenever a task is already waiting, thread
        // priority 2.
        pool = new DynamicThreadPool(new LinkedBlockingQueue<Runnable>(), 2, 6, 0, 2);
        // The no-argument Handler binds to the calling thread's looper, which the check above
        // guarantees is the main one.
        uiHandler = new Handler();

        handlerThread = new HandlerThread("internal");
        // One step below normal thread priority.
        handlerThread.setPriority(Thread.NORM_PRIORITY - 1);
        handlerThread.start();
        new Handler(handlerThread.getLooper());
    }

}
