/*
 * Subclasses hand out a TableLoader per table and report whether they are closed. The registry map
 * is shared by every subclass.
 */
package app.net;

import java.util.HashMap;
import java.util.Map;

/**
 * A database of tables whose loaders are handed out by name.
 */
public abstract class SqlDatabase {
    /**
     * Open databases by name; a database that fails to load removes itself (lock the map to change it).
     */
    public static final Map<String, SqlDatabase> openDatabases = new HashMap<String, SqlDatabase>();

    public abstract TableLoader requestLoader(String table);

    public abstract boolean isClosed();
}
