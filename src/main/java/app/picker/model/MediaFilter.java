/*
 * Filter kinds a MediaFolder carries. They are parcelled by constant name, so renaming a constant
 * breaks unparcelling.
 */
package app.picker.model;

public enum MediaFilter {
    NORMAL,
    ALL,
    ALL_VIDEOS
}
