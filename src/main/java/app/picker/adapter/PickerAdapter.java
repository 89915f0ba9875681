/*
 * Drives a RecyclerView grid of picker media items and keeps an ordered selection list whose
 * positions appear as 1-based badges. Each item's mediaType serves as its view type.
 * onCreateViewHolder builds an image, video or card holder for it, and onBindViewHolder loads the
 * thumbnail with Glide and fills in the text and badge. Every holder gets a callback object that
 * sends taps to toggleItem and asks for selection indices, so holders and adapter share
 * selectedItems. After any accepted toggle the whole list is rebound so every badge renumbers.
 */
package app.picker.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.huaji.aawe.R;

import app.picker.holder.ImageViewHolder;
import app.picker.holder.VideoCardViewHolder;
import app.picker.holder.VideoViewHolder;
import app.picker.model.MediaItem;
import app.util.ui.TimeUtils;

import java.util.ArrayList;

public class PickerAdapter extends RecyclerView.Adapter {

    /**
     * The caller's list is stored as given, not copied. Its size is the item count, and each
     * entry's mediaType picks the view type.
     */
    public ArrayList<MediaItem> items;
    /**
     * Ordered selection that stays null until the first toggle creates it; a null list reads as
     * nothing selected. Insertion order gives the badge number.
     */
    public ArrayList<MediaItem> selectedItems;

    public LayoutInflater inflater;
    public boolean hideIndex; //隐藏选择序号
    /**
     * Upper bound on selected items; -1 means no limit.
     */
    public int maxSelection;

    /**
     * Consulted on every toggle that passes the cap test. It must be assigned before the first
     * tap, since toggleItem calls it without a null check; returning false leaves the selection
     * unchanged.
     */
    public SelectionChecker selectionChecker;

    /**
     * Handed to each holder so it can toggle its item and read its 0-based selection position,
     * which is -1 when unselected.
     */
    public interface SelectionCallbacks {
        boolean toggle(MediaItem mediaItem);
        int getSelectionIndex(MediaItem mediaItem);
    }

    /**
     * Veto hook that gets the current selection, the tapped item, and whether the tap would add
     * (true) or remove (false) it.
     */
    public interface SelectionChecker {
        boolean check(ArrayList<MediaItem> current, MediaItem mediaItem, boolean willAdd);
    }

    public PickerAdapter(Context context, ArrayList<MediaItem> list, boolean hideIndex, int maxSelection) {
        this.inflater = LayoutInflater.from(context);
        this.items = list;
        this.hideIndex = hideIndex;
        this.maxSelection = maxSelection;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // 图片viewType=1 视频viewType=2 其余为视频卡片
        if (viewType == 1) {
            View view = this.inflater.inflate(R.layout.mw_media_picker_image_item, parent, false);
            // The three callback objects are identical and all forward to the same adapter state.
            return new ImageViewHolder(view, new SelectionCallbacks() {
                @Override
                public boolean toggle(MediaItem mediaItem) {
                    return PickerAdapter.this.toggleItem(mediaItem);
                }

                @Override
                public int getSelectionIndex(MediaItem mediaItem) {
                    // 是否选中，如果选中，返回索引
                    if (PickerAdapter.this.selectedItems == null)
                        return -1;
                    // MediaItem keeps Object.equals, so this finds the same instance only; an
                    // equal-looking copy is not matched.
                    return selectedItems.indexOf(mediaItem);
                }
            });
        } else if (viewType == 2) {
            View view = this.inflater.inflate(R.layout.mw_media_picker_video_item, parent, false);
            return new VideoViewHolder(view, new SelectionCallbacks() {
                @Override
                public boolean toggle(MediaItem mediaItem) {
                    return PickerAdapter.this.toggleItem(mediaItem);
                }

                @Override
                public int getSelectionIndex(MediaItem mediaItem) {
                    if (PickerAdapter.this.selectedItems == null)
                        return -1;
                    return selectedItems.indexOf(mediaItem);
                }
            });
        } else {
            // Any view type other than 1 or 2, including 0, gets a card holder on the shared video
            // layout.
            View view = this.inflater.inflate(R.layout.mw_media_picker_video_item, parent, false);
            return new VideoCardViewHolder(view, new SelectionCallbacks() {
                @Override
                public boolean toggle(MediaItem mediaItem) {
                    return PickerAdapter.this.toggleItem(mediaItem);
                }

                @Override
                public int getSelectionIndex(MediaItem mediaItem) {
                    if (PickerAdapter.this.selectedItems == null)
                        return -1;
                    return selectedItems.indexOf(mediaItem);
                }
            });
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The casts below rely on this value matching the type the holder was created for in
        // onCreateViewHolder.
        int viewType = items.get(position).mediaType;
        if (viewType == 0) {
            VideoCardViewHolder cardHolder = (VideoCardViewHolder) holder;
            MediaItem mediaItem = items.get(position);
            cardHolder.item = mediaItem;
            // 加载视频缩略图
            Glide.with(cardHolder.itemView.getContext())
                    .load(mediaItem.path)
                    .centerCrop()
                    .placeholder(R.drawable.mw_local_video_placeholder)
                    .error(R.drawable.mw_local_video_placeholder)
                    .into(cardHolder.thumbnail);
            // The card shows the duration unconditionally, while the video branch first checks
            // isVideo.
            cardHolder.durationView.setText(TimeUtils.formatDuration(mediaItem.duration));
            cardHolder.nameView.setText(mediaItem.title);

            if (this.hideIndex) {
                cardHolder.selectView.setVisibility(View.GONE);
            } else
            // 绑定选择数字
            {
                cardHolder.selectView.setVisibility(View.VISIBLE);
                // Example: an item at selection index 0 shows badge "1", while an unselected item
                // gets -1, empty text and the unselected state.
                int selectedIndex = cardHolder.selector.getSelectionIndex(mediaItem);
                boolean isSelected = selectedIndex != -1;
                if (isSelected) {
                    cardHolder.selectView.setText(String.valueOf(selectedIndex + 1));
                } else {
                    cardHolder.selectView.setText("");
                }
                cardHolder.selectView.setSelected(isSelected);
            }
        } else if (viewType == 1) {
            ImageViewHolder imageHolder = (ImageViewHolder) holder;
            MediaItem mediaItem = items.get(position);
            imageHolder.item = mediaItem;
            // 加载缩略图
            RequestBuilder<Bitmap> request = Glide.with(imageHolder.itemView.getContext()).asBitmap();
            request.load(mediaItem.path);
            request.centerCrop()
                    .placeholder(R.drawable.mw_picker_image_placeholder)
                    .error(R.drawable.mw_picker_image_placeholder)
                    .into(imageHolder.thumbnail);

            if (this.hideIndex) {
                imageHolder.selectView.setVisibility(View.GONE);
            } else
            // 绑定选择数字
            {
                int selectedIndex = imageHolder.selector.getSelectionIndex(mediaItem);
                boolean isSelected = selectedIndex != -1;
                if (isSelected) {
                    imageHolder.selectView.setText(String.valueOf(selectedIndex + 1));
                } else {
                    imageHolder.selectView.setText("");
                }
                imageHolder.selectView.setSelected(isSelected);
            }
        } else if (viewType == 2) {
            VideoViewHolder videoHolder = (VideoViewHolder) holder;
            MediaItem mediaItem = items.get(position);
            videoHolder.item = mediaItem;
            // 加载视频缩略图
            RequestBuilder<Bitmap> request = Glide.with(videoHolder.itemView.getContext()).asBitmap();
            request.load(mediaItem.path);
            request.centerCrop()
                    .placeholder(R.drawable.mw_picker_image_placeholder)
                    .error(R.drawable.mw_picker_image_placeholder)
                    .into(videoHolder.thumbnail);

            // The duration shows only when the MIME type contains "video". Otherwise the view is
            // hidden so a recycled holder does not keep an old duration.
            if (mediaItem.isVideo()) {
                videoHolder.durationView.setText(TimeUtils.formatDuration(mediaItem.duration));
                videoHolder.durationView.setVisibility(View.VISIBLE);
            } else {
                videoHolder.durationView.setVisibility(View.GONE);
            }
            videoHolder.nameView.setText(mediaItem.title);

            if (this.hideIndex) {
                videoHolder.selectView.setVisibility(View.GONE);
            } else
            // 绑定选择数字
            {
                videoHolder.selectView.setVisibility(View.VISIBLE);
                int selectedIndex = videoHolder.selector.getSelectionIndex(mediaItem);
                boolean isSelected = selectedIndex != -1;
                if (isSelected) {
                    videoHolder.selectView.setText(String.valueOf(selectedIndex + 1));
                } else {
                    videoHolder.selectView.setText("");
                }
                videoHolder.selectView.setSelected(isSelected);
            }
        }
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    /**
     * Returns true only when the selection actually changed. Example with maxSelection 3 and
     * selection [A, B, C]: tapping D returns false before the checker is asked, while tapping B
     * asks the checker with willAdd false and, if allowed, leaves [A, C].
     */
    private boolean toggleItem(MediaItem mediaItem) {
        if (this.selectedItems == null) {
            this.selectedItems = new ArrayList<>();
        }
        // A maxSelection of -1 means unlimited; otherwise there is room while the size is under
        // the cap, e.g. size 2 with max 3.
        boolean belowMax = maxSelection == -1 || (this.maxSelection != -1 && selectedItems.size() < maxSelection);
        // 已达上限时仍允许取消选择
        if (!belowMax && !selectedItems.contains(mediaItem))
            return false;
        boolean contains = selectedItems.contains(mediaItem);
        if (selectionChecker.check(selectedItems, mediaItem, !contains)) {
            if (contains) {
                selectedItems.remove(mediaItem);
            } else {
                selectedItems.add(mediaItem);
            }
            // A full refresh is needed because removing an item shifts every later index. With [A,
            // B, C], removing A renumbers B to 1 and C to 2 in other rows.
            notifyDataSetChanged();
            return true;
        } else {
            return false;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Same value onBindViewHolder switches on: 1 is an image, 2 is a video, and anything else
        // is a card.
        return items.get(position).mediaType;
    }
}
