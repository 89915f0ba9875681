/*
 * Subclasses pass their source here; nothing is read from it, so null is accepted.
 */
package app.net;

/**
 * Base of the records built from an event (ResponseRecord); it has no fields of its own to copy.
 */
public class Event {
    public Event(Event source) {
    }
}
