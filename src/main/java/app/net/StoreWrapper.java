/*
 * Exposes a Store through StoreInterface by holding it in a final field.
 */
package app.net;

public class StoreWrapper implements StoreInterface {
	public final Store store;
	
	public StoreWrapper(Store s) {
		store = s;
	}
	
}
