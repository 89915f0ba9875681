package app.widget.dao;

/**
 * Declares no methods; PresetDaoImpl defines its own queries.
 */
public interface PresetDao {
}
