/*
 * Holds a video row's thumbnail, duration, name and badge on the same layout as the card holder,
 * but keeps the layout's own thumbnail proportions. Taps on the thumbnail or badge toggle the
 * bound item, which the adapter sets on each bind.
 */
package app.picker.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.huaji.aawe.R;

import app.picker.adapter.PickerAdapter;
import app.picker.model.MediaItem;

public class VideoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    public PickerAdapter.SelectionCallbacks selector;
    /**
     * Reassigned on each bind, so a recycled holder toggles whatever item it currently shows.
     */
    public MediaItem item;

    public ImageView thumbnail;
    public TextView durationView;
    public TextView selectView;
    public TextView nameView;

    public VideoViewHolder(View itemView, PickerAdapter.SelectionCallbacks selector) {
        super(itemView);
        this.selector = selector;

        thumbnail = itemView.findViewById(R.id.picker_video_thumb);
        selectView = itemView.findViewById(R.id.picker_video_select);
        durationView = itemView.findViewById(R.id.picker_video_duration);
        nameView = itemView.findViewById(R.id.picker_video_name);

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
