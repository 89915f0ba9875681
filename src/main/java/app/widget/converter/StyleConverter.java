/*
 * Maps a WidgetStyle to its index field and back by scanning every constant. Null is written as
 * -1, and an index no constant holds reads back as null.
 */
package app.widget.converter;

import app.widget.core.WidgetStyle;

public class StyleConverter {
    public WidgetStyle toStyle(int value) {
        for (WidgetStyle style : WidgetStyle.values()) {
            if (value == style.index) {
                return style;
            }
        }
        return null;
    }

    public int toCode(WidgetStyle style) {
        if (style == null) {
            return -1;
        }
        return style.index;
    }
}
