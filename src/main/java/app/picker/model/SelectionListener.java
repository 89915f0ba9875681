/*
 * Receives the list of items parsed from each finished load.
 */
package app.picker.model;

import java.util.ArrayList;

public interface SelectionListener  {
    void onItemsLoaded(ArrayList<MediaItem> list);
}
