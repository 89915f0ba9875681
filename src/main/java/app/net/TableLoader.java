package app.net;

/**
 * What SqlDatabase.requestLoader hands out for one table.
 */
public interface TableLoader {
}
