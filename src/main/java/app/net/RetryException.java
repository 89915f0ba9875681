/*
 * getRetryDelay returns 1000 here; a subclass may override it.
 */
package app.net;

/**
 * Transient trouble: the post is tried again after the retry delay.
 */
public class RetryException extends Exception {
    public int getRetryDelay() {
        return 1000;
    }
}
