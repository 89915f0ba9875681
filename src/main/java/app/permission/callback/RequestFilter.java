/*
 * Decides whether a candidate item is requested, given the selection and two error flags.
 */
package app.permission.callback;

import app.picker.model.MediaItem;

import java.util.List;

public interface RequestFilter {

    boolean shouldRequest(List<MediaItem> selected, MediaItem candidate, boolean overflowing, boolean sizeError);

}
