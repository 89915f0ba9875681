package app.widget.dao;

/**
 * Declares no methods.
 */
public interface WidgetDao {
}
