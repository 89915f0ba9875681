/*
 * Holds a video card's thumbnail, duration, name and selection badge, and forwards taps on the
 * thumbnail or badge to the adapter's toggle for the bound item.
 */
package app.picker.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.huaji.aawe.R;

import app.picker.adapter.PickerAdapter;
import app.picker.model.MediaItem;

public class VideoCardViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    public PickerAdapter.SelectionCallbacks selector;
    public MediaItem item;

    public ImageView thumbnail;
    public TextView durationView;
    public TextView selectView;
    public TextView nameView;

    public VideoCardViewHolder(View itemView, PickerAdapter.SelectionCallbacks selector) {
        super(itemView);
        this.selector = selector;

        thumbnail = itemView.findViewById(R.id.picker_video_thumb);
        View layout = itemView.findViewById(R.id.picker_video_thumb_layout);
        // The thumbnail container must sit inside a ConstraintLayout or this cast fails. The "h"
        // ratio makes height follow width at 9/16, so 320 px wide gives 180 px tall; this sets
        // cards apart from plain video rows that share the same layout.
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams)
                layout.getLayoutParams();
        layoutParams.dimensionRatio = "h, 16:9";
        layout.setLayoutParams(layoutParams);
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
