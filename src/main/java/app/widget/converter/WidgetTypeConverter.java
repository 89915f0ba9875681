/*
 * Stores a WidgetType by enum name and writes null as empty text. Any name valueOf rejects, null
 * included, reads back as null.
 */
package app.widget.converter;

import app.widget.core.WidgetType;

public class WidgetTypeConverter {
    public WidgetType toWidgetType(String name) {
        try {
            return WidgetType.valueOf(name);
        } catch (Exception x) {
            return null;
        }
    }

    public String toName(WidgetType value) {
        return value == null ? "" : value.name();
    }
}
