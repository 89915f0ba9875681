/*
 * Shows a row of widget background images: a transparent none entry, an add button, then images
 * the user picked or that were loaded from outside. Picking goes through MediaPickerActivity,
 * whose static callback hands the result to addPickedImages; the adapter appends it, selects it
 * and reports its path to the image listener. Images picked here are also kept in addedImages.
 * bindData then deletes, on a background task, each of those files that the given config does not
 * use as its background.
 */
package app.widget.picker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.huaji.aawe.R;
import com.telnerex.magicwidgets.MagicWidgetsApplication;
import com.telnerex.magicwidgets.base.picker.activity.MediaPickerActivity;

import app.ui.main.Analytics;
import app.permission.callback.RequestFilter;
import app.permission.callback.ResultCallback;
import app.picker.model.MediaItem;
import app.util.thread.ThreadUtils;
import app.widget.model.WidgetConfig;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ImagePickView extends ConstraintLayout implements PickerView {

    public ImageAdapter imageAdapter;
    /** 选中过的图片 */
    public List<ImageItem> addedImages;
    /**
     * Index 0 is the none entry and index 1 the add button; user images follow from index 2, which
     * onDeleteClick relies on.
     */
    public List<ImageItem> imageItems;
    public ImagePickListener imageListener;

    public ImagePickView(Context context) {
        super(context, null, 0);
        LayoutInflater.from(context).inflate(R.layout.mw_image_pick_view, this);
        addedImages = new ArrayList<>();
        imageItems = new ArrayList<>();
        // Type codes read by the adapter are 0 for the add button, 1 for none and 2 for an image.
        // The none entry carries the transparent asset path, so selecting it reports that path.
        ImageItem none = new ImageItem();
        none.type = 1;
        none.path = "file:///android_asset/bg/transparent.png";
        imageItems.add(none);
        ImageItem addButton = new ImageItem();
        addButton.type = 0;
        imageItems.add(addButton);
        RecyclerView recyclerView = findViewById(R.id.recyclerview);
        // Created only after the two fixed entries exist, because its selected field reads
        // imageItems.get(0) on construction.
        imageAdapter = new ImageAdapter();
        recyclerView.setAdapter(imageAdapter);
    }

    /**
     * The picker result comes back through static fields on MediaPickerActivity, so they are set
     * before the activity starts, and each launch replaces them.
     */
    public static void launchPicker(ImagePickView view) {
        Context context = view.getContext();
        ResultCallback callback = (items) -> {
            view.addPickedImages(items);
        };
        RequestFilter interceptor = ImagePickView::reportPickedImage;
        Intent intent = new Intent(context, MediaPickerActivity.class);
        // Starting an activity from a context that is not an activity requires
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra("data_type", 1);
        intent.putExtra("function", 4);
        intent.putExtra("single_select", true);
        intent.putExtra("multi_select", false);
        intent.putExtra("crop_ratio", 1.0F);
        MediaPickerActivity.pickInterceptor = interceptor;
        MediaPickerActivity.pickCallback = callback;
        context.startActivity(intent);
    }

    /**
     * When report is set, logs whether the chosen image was a preset ("online") or local; returns
     * true in every case.
     */
    public static boolean reportPickedImage(List items, MediaItem selected, boolean report, boolean isPreset) {
        if (report) {
            Bundle bundle = new Bundle();
            bundle.putString("select_image", isPreset ? "online" : "local");
            Analytics.logEvent(MagicWidgetsApplication.appContext, "click", bundle);
        }
        return true;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void bindData(WidgetConfig config) {
        ThreadUtils.execute(() -> {
            clearStaleImages(config);
        });
    }

    /**
     * A null config leaves usedPath null, so every added image with a non-null path is deleted.
     * The list is cleared afterwards so a later bind does not delete the same files again.
     */
    public void clearStaleImages(WidgetConfig config) {
        String usedPath = config != null ? config.backgroundPath : null;
        // Runs on a worker thread while the UI thread adds picks, so the list is locked.
        synchronized (addedImages) {
            for (ImageItem item : addedImages) {  // 删除
                if (TextUtils.equals(item.path, usedPath) == false) {
                    // 不是使用中的，则删除
                    Analytics.deleteFile(new File(item.path));
                }
            }
            addedImages.clear();
        }
    }

    /**
     * 挑选的图片
     */
    public void addPickedImages(List<MediaItem> items) {
        // Only the first picked item is used. addImages appends and selects it, reporting its path
        // to the image listener before it is recorded for later cleanup.
        if (items == null || items.isEmpty()) {
            return;
        }
        final ImageItem item = new ImageItem();
        item.type = 2;
        item.path = items.get(0).path;
        imageAdapter.addImages(item);
        synchronized (addedImages) {
            addedImages.add(item);
        }
    }

    /**
     * An empty path maps to the transparent asset, which selects the none entry. The first item
     * with an equal path is selected; if none matches, the selection stays.
     */
    public void setCurrentImage(String image) {
        if (this.imageItems == null) {
            return;
        }
        if (TextUtils.isEmpty(image)) {
            image = "file:///android_asset/bg/transparent.png";
        }
        for (ImageItem item : this.imageItems) {
            if (TextUtils.equals(item.path, image)) {
                // A path under /CropImage/ is also recorded in addedImages, so a later bindData
                // may delete it when the config no longer uses it.
                if (!image.contains("/CropImage/")) {
                    imageAdapter.selectImage(item);
                } else {
                    synchronized (addedImages) {
                        addedImages.add(item);
                    }
                    imageAdapter.selectImage(item);
                }
                break;
            }
        }
    }

    /**
     * 加载外部的图片
     */
    public void setImage(String... images) {
        // Null and transparent entries leave null slots that addImages skips. For example,
        // (transparent, a.png) adds only a.png and selects it.
        if (images != null && images.length > 0) {
            ImageItem[] items = new ImageItem[images.length];
            for (int i = 0; i < images.length; i++) {
                if (images[i] != null && !TextUtils.equals(images[i], "file:///android_asset/bg/transparent.png")) {
                    items[i] = new ImageItem();
                    items[i].path = images[i];
                    items[i].type = 2;
                }
            }
            imageAdapter.addImages(items);
        }
    }

    public void setOnImagePickListener(ImagePickListener listener) {
        imageListener = listener;
    }

    public interface ImagePickListener {
        void onImagePicked(String uri);
    }

    public interface ImageItemClickListener {
    }

    public class ImageItem {
        public int type;
        public String path = null;
    }

    /**
     * The thumbnail and the delete badge both forward to the adapter passed in by
     * onCreateViewHolder, using the item from the latest bind.
     */
    public class ImageViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public View deleteIconView;
        public ImageView imageView;
        public ImageItem item;
        public ImageItemClickListener listener;

        public ImageViewHolder(View itemView, ImageItemClickListener listener) {
            super(itemView);
            this.listener = listener;
            this.imageView = itemView.findViewById(R.id.image_view);
            this.deleteIconView = itemView.findViewById(R.id.delete_icon);
            this.imageView.setOnClickListener(this);
            this.deleteIconView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (v == this.imageView && listener != null) {
                ((ImageAdapter) listener).onItemClick(item);
            } else if (v == this.deleteIconView && listener != null) {
                ((ImageAdapter) listener).onDeleteClick(item);
            }
        }
    }

    public class ImageAdapter extends RecyclerView.Adapter implements ImageItemClickListener {

        /**
         * Starts on the none entry; rows compare against it by reference when bound.
         */
        public ImageItem selected = imageItems.get(0);

        @Override
        public int getItemCount() {
            return imageItems.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            ImageViewHolder holder = (ImageViewHolder) viewHolder;
            ImageItem item = imageItems.get(position);
            ImageItem selected = this.selected;
            holder.item = item;
            // The add button and the none entry use fixed drawables and hide the delete badge;
            // picked images load through Glide and show it.
            if (item.type == 0) {
                holder.imageView.setImageResource(R.drawable.mw_image_item_add_btn);
                holder.deleteIconView.setVisibility(View.INVISIBLE);
            } else if (item.type == 1) {
                holder.imageView.setImageResource(R.drawable.mw_image_item_none_selector);
                holder.deleteIconView.setVisibility(View.INVISIBLE);
            } else {
                RequestBuilder<Drawable> request = Glide.with(holder.imageView)
                        .load(item.path)
                        .fitCenter();
                request
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .dontAnimate()
                        .into(holder.imageView);
                holder.deleteIconView.setVisibility(View.VISIBLE);
            }
            boolean isSelected = selected == item;
            holder.itemView.setSelected(isSelected);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.mw_image_picker_view_item, null);
            return new ImageViewHolder(view, this);
        }

        /**
         * The add button opens the picker and logs the tap; any other row is selected.
         */
        public void onItemClick(ImageItem item) {
            if (item.type == 0) {
                launchPicker(ImagePickView.this);
                Bundle bundle = new Bundle();
                bundle.putString("widget_edit_page", "btn_add_picture");
                Analytics.logEvent(MagicWidgetsApplication.appContext, "click", bundle);
            } else {
                selectImage(item);
            }
        }

        /**
         * If the deleted item is selected, the item that moves into its index takes over, or the
         * previous one if it was last; landing on index 1, the add button, falls back to 0. For
         * example, in [none, add, A] deleting selected A gives 1, then 0, so none is chosen.
         * Deleting an unselected item keeps the selection but reports it again.
         */
        public void onDeleteClick(ImageItem item) {
            int selectIndex = -1;
            if (this.selected == item) {
                int i = imageItems.indexOf(item);
                if (i == imageItems.size() - 1) {
                    selectIndex = i - 1;
                } else {
                    selectIndex = i;
                }
            }
            imageItems.remove(item);
            if (selectIndex >= 0) {
                if (selectIndex == 1) {
                    selectIndex = 0;
                }
                selected = imageItems.get(selectIndex);
            }
            selectImage(selected);
        }

        /**
         * Redraws every row so the old and new selection both update, then passes the path to the
         * listener.
         */
        public void selectImage(ImageItem item) {
            this.selected = item;
            notifyDataSetChanged();
            if (imageListener != null) {
                imageListener.onImagePicked(item.path);
            }
        }

        /**
         * 新增图片
         */
        public void addImages(ImageItem... items) {
            // Non-null items are appended in order and the first of them is selected; an array
            // holding only nulls changes nothing.
            if (items.length == 0) {
                return;
            }
            ImageItem firstItem = null;
            for (ImageItem item : items) {
                if (item == null) {
                    continue;
                }
                imageItems.add(item);
                if (firstItem == null) {
                    firstItem = item;
                }
            }
            if (firstItem != null) {
                selectImage(firstItem);
            }
        }
    }
}
