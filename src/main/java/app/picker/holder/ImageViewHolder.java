/*
 * Holds an image row's thumbnail and selection badge and turns a tap on either into a toggle of
 * the bound item through the adapter's callbacks. The adapter assigns item on each bind. The
 * toggle result is ignored here because the adapter rebinds every row after an accepted change.
 */
package app.picker.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.huaji.aawe.R;

import app.picker.adapter.PickerAdapter;
import app.picker.model.MediaItem;

public class ImageViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    public PickerAdapter.SelectionCallbacks selector;
    public MediaItem item;

    public ImageView thumbnail;
    public TextView selectView;

    public ImageViewHolder(View itemView, PickerAdapter.SelectionCallbacks selector) {
        super(itemView);
        this.selector = selector;

        thumbnail = itemView.findViewById(R.id.picker_image_thumb);
        selectView = itemView.findViewById(R.id.picker_image_select);

        thumbnail.setOnClickListener(this);
        selectView.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view == selectView || view == thumbnail) {
            selector.toggle(item);
        }
    }
}
