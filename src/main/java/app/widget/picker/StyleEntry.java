/*
 * Plain record of one picker style, holding a preview icon, a style and optional text ids;
 * StylePickerView copies each field into a StyleItem.
 */
package app.widget.picker;

import app.widget.core.WidgetStyle;

public class StyleEntry {
    public int iconRes;
    public WidgetStyle style;
    public int[] textRes;

    /**
     * Leaves textRes null, as every calendar entry does.
     */
    public StyleEntry(int iconRes, WidgetStyle style) {
        this.iconRes = iconRes;
        this.style = style;
    }

    public StyleEntry(int iconRes, WidgetStyle style, int... textRes) {
        this.iconRes = iconRes;
        this.style = style;
        this.textRes = textRes;
    }
}
