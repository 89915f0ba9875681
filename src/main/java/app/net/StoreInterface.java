/*
 * An empty marker interface: implementing it adds no methods to a class.
 */
package app.net;

public interface StoreInterface {
}
