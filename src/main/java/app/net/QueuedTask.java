package app.net;

/**
 * An entry of EventQueue.
 */
public class QueuedTask {
}
