/*
 * A linked list of QueuedTask items, adding no behaviour of its own.
 */
package app.net;

import java.util.LinkedList;

public class EventQueue extends LinkedList<QueuedTask> {
}
