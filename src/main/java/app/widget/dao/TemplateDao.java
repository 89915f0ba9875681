package app.widget.dao;

/**
 * Declares no methods; TemplateDaoImpl defines its own queries.
 */
public interface TemplateDao {
}
