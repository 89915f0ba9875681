/*
 * Forwards a finished load to the fragment's showMedia, which shows the empty view for null or
 * empty lists.
 */
package app.media.picker;

import app.picker.model.SelectionListener;

import java.util.ArrayList;

public final class MediaLoadedListener implements SelectionListener {

    public final LocalPickerFragment fragment;

    public MediaLoadedListener(LocalPickerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onItemsLoaded(ArrayList medias) {
        fragment.showMedia(medias);
    }
}
