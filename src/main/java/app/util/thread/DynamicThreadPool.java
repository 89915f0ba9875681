/*
 * An executor whose worker threads all share one task queue. That queue is also the lock and the
 * wait/notify monitor for every change to the workers array and workerCount. The constructor
 * starts coreSize workers. execute adds a worker when none exist or the queue is longer than
 * spawnThreshold, up to maxSize, then queues the task and wakes one waiter. Idle workers above
 * coreSize remove themselves and compact the array, so live workers fill slots 0 to workerCount-1.
 */
package app.util.thread;

import app.AppConfig;
import app.util.log.Logger;

import java.util.Queue;
import java.util.concurrent.Executor;

public class DynamicThreadPool implements Executor {
    public final Queue<Runnable> taskQueue;
    public final Thread[] workers;
    public final int coreSize;
    public final int maxSize;
    public final int spawnThreshold;
    public final int threadPriority;
    public int workerCount;
    public int poolId = 0;
    /**
     * Each constructor increments this, so every pool gets its own id for its worker thread names.
     */
    public static int poolCount;

    /**
     * Each worker loop leaves at its next check once this is false.
     */
    public volatile boolean running = true;

    public class Worker extends Thread {

        /**
         * Not final, because compaction moves a worker into a departing worker's slot.
         */
        public int index;
        public final int priority;

        public Worker(int id, int index, int priority) {
            super("worker-" + id + "-" + priority + "-" + index);
            this.index = index;
            this.priority = priority;
        }

        @Override
        public void run() {
            try {
                currentThread().setPriority(priority);
            } catch (Throwable e) {
                if (AppConfig.DEBUG) {
                    Logger.logError("DynamicThreadPool$Worker", e.toString());
                    throw e;
                }
            }

            while (running) {
                Runnable job = null;

                synchronized (taskQueue) {
                    if (taskQueue.isEmpty()) {
                        // Surplus workers above the core size exit when idle
                        if (workerCount > coreSize) {
                            // Moves the last worker into this slot so live workers stay in slots
                            // below workerCount; the moved worker takes this slot's index.
                            workers[index] = workers[workerCount - 1];
                            ((Worker) workers[index]).index = index;
                            workers[workerCount - 1] = null;
                            workerCount--;
                            // Wakes another waiter so it re-checks the queue and, if the pool is
                            // still above coreSize, retires too.
                            taskQueue.notify();
                            return;
                        }

                        try {
                            // An interrupt is ignored, and the loop re-checks running and the
                            // queue.
                            taskQueue.wait();
                        } catch (InterruptedException ignored) {
                        }
                    } else {
                        job = taskQueue.poll();
                    }
                }

                // job stays null after a wake-up with no task taken, so the loop simply goes round
                // again.
                if (null != job) {
                    try {
                        // Task exceptions are swallowed so that a failing task does not end its
                        // worker thread.
                        job.run();
                    } catch (Throwable ignored) {
                    }
                }
            }
        }
    }

    public DynamicThreadPool(Queue<Runnable> taskQueue, int coreSize, int maxSize, int spawnThreshold, int threadPriority) {
        this.taskQueue = taskQueue;
        this.coreSize = coreSize;
        this.maxSize = maxSize;
        this.spawnThreshold = spawnThreshold;
        this.threadPriority = threadPriority;
        this.poolId = poolCount++;

        // Sized to maxSize, and execute never grows workerCount past it, so every slot index stays
        // in range.
        workers = new Thread[maxSize];

        for (int i = 0; i < this.coreSize; i++) {
            workers[i] = new Worker(poolId, i, this.threadPriority);
            workers[i].start();
        }

        workerCount = this.coreSize;
    }

    public void execute(Runnable runnable) {
        if (null == runnable) {
            return;
        }

        synchronized (taskQueue) {
            if (workerCount < maxSize) {
                // The queue is measured before the new task is added. With threshold 0, core 2 and
                // max 6, a single task already waiting (size 1 > 0) starts a third worker.
                if (workerCount == 0 || (taskQueue.size() > spawnThreshold)) {
                    workers[workerCount] = new Worker(poolId, workerCount, threadPriority);
                    workers[workerCount].start();
                    workerCount++;
                }
            }

            // The task is added under the same lock as the spawn, so a newly started worker finds
            // it once it gets the lock.
            taskQueue.add(runnable);
            taskQueue.notify();
        }
    }
}
