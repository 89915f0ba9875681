/*
 * Three widget grid sizes; providers send the ordinal, 0 to 2, as an intent extra.
 */
package widget.provider;

public enum WidgetSize {
    SIZE_2X2,
    SIZE_4X2,
    SIZE_4X4
}
