package app.permission.callback;

import app.picker.model.MediaItem;

import java.util.List;

/**
 * Callback that receives the resulting media items.
 */
public interface ResultCallback {

    /**
     * Called with the resulting media items.
     */
    void onResult(List<MediaItem> items);
}
