/*
 * Maps each of ten widget styles to three preset text sizes and picks one by the widget size; the
 * table is filled in a static block and read by getTextSize.
 */
package app.widget.core;

import widget.provider.WidgetSize;

import java.util.HashMap;
import java.util.Map;

public class TextSizeTable {
    /**
     * Holds three values per style, chosen by the WidgetSize ordinal in getTextSize.
     */
    public static Map<WidgetStyle, SizeSpec> mapping = new HashMap<>(10);


    static {
        mapping.put(WidgetStyle.Calendar_Time_Default, new SizeSpec(48.97f, 112.70f, 112.71f));

        mapping.put(WidgetStyle.Calendar_Time_Center, new SizeSpec(44.52f, 79.83f, 93.92f));

        mapping.put(WidgetStyle.Calendar_Time_Left, new SizeSpec(53.42f, 84.53f, 112.71f));


        mapping.put(WidgetStyle.Calendar_Time_WeekTopTimeLeft, new SizeSpec(53.42f, 112.71f, 112.71f));

        mapping.put(WidgetStyle.Calendar_Time_LeftBottom, new SizeSpec(26.71f, 37.57f, 46.96f));

        mapping.put(WidgetStyle.Timer_Time_TopLeft, new SizeSpec(38.97f, 70.44f, 93.92f));

        mapping.put(WidgetStyle.Timer_Time_Center, new SizeSpec(57.87f, 66.67f, 126.79f));

        mapping.put(WidgetStyle.Timer_Time_Left, new SizeSpec(44.52f, 65.74f, 103.31f));

        mapping.put(WidgetStyle.Timer_Time_MineCenter, new SizeSpec(26.71f, 40.26f, 61.99f));

        mapping.put(WidgetStyle.Timer_Hour_Center, new SizeSpec(44.52f, 66.67f, 108.01f));
    }

    /**
     * Returns 50 when the style is null or has no entry. Ordinal 1 gives the medium value, ordinal
     * 2 the large one, and ordinal 0 or any other the small one; for example Timer_Time_Center
     * with ordinal 2 yields 126.79. A null size throws when the style is in the table.
     */
    public static float getTextSize(WidgetStyle style, WidgetSize size) {
        if (style == null || !mapping.containsKey(style)) {
            return 50;
        }
        SizeSpec info = mapping.get(style);

        float textSize = info.sizeSmall;
        // picked by the size's position in its enum
        switch (size.ordinal()) {
            default:
                textSize = info.sizeSmall;
                break;
            case 1:
                textSize = info.sizeMedium;
                break;
            case 2:
                textSize = info.sizeLarge;
                break;
        }
        return textSize;
    }

    /**
     * Plain holder of the three sizes, in small, medium, large order as passed to the constructor.
     */
    public static class SizeSpec {
        public float sizeSmall;
        public float sizeMedium;
        public float sizeLarge;

        public SizeSpec(float small, float medium, float large) {
            this.sizeSmall = small;
            this.sizeMedium = medium;
            this.sizeLarge = large;
        }
    }
}
