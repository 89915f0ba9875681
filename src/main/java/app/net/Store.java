package app.net;

/**
 * What StoreWrapper wraps.
 */
public class Store {
}
