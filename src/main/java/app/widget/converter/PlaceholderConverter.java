/*
 * Declares an empty public class with no fields or methods.
 */
package app.widget.converter;

public class PlaceholderConverter {
}
