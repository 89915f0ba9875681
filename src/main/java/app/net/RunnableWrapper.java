/*
 * Delegates run and logs any RuntimeException through Logger before rethrowing it, so callers see
 * the same failure. Errors pass through unlogged.
 */
package app.net;

/**
 * Debug builds wrap posted work in this, so a task that throws is logged before it propagates.
 */
public class RunnableWrapper implements Runnable {
    public final Runnable runnable;

    public RunnableWrapper(Runnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void run() {
        try {
            runnable.run();
        } catch (RuntimeException e) {
            Logger.errorWithThrowable("task failed", e);
            throw e;
        }
    }
}
