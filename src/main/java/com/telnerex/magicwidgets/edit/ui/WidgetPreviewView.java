/*
 * Shows three widget previews, small, wide and large, side by side in a horizontally scrolling
 * RecyclerView. The constructor seeds previews with one slot per size type and hands that same
 * list to PreviewAdapter. update fills the slots with caller-supplied views and rebinds. At bind
 * time each slot's view is detached from any old parent and placed, centered, in a container sized
 * from the screen's shorter side. bindData empties the shared list, which leaves the RecyclerView
 * with no rows.
 */
package com.telnerex.magicwidgets.edit.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huaji.aawe.R;

import app.widget.model.WidgetConfig;
import app.widget.picker.PickerView;
import app.util.ui.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

public class WidgetPreviewView  extends FrameLayout implements PickerView {
    /**
     * Order matters: update writes index 0 as small, 1 as wide and 2 as large.
     */
    public List<PreviewItem> previews = new ArrayList<>(3);
    public RecyclerView recyclerView;
    public PreviewAdapter adapter;

    // size types: 1 small, 2 wide, 3 large
    public static class PreviewItem {
        /**
         * Starts null and is set only by update. A null view binds as an empty container.
         */
        public View view = null;
        public int sizeType;

        public PreviewItem(View v, int type) {
            this.sizeType = type;
        }
    }

    public static class PreviewAdapter extends RecyclerView.Adapter {
        public List<PreviewItem> items;


        public static class PreviewViewHolder extends RecyclerView.ViewHolder {
            public FrameLayout container;
            /**
             * These defaults are replaced in the constructor by pixel sizes derived from the
             * screen.
             */
            public int largeSize = 309;
            public int wideSize = 138;
            public int smallSize = 138;

            public PreviewViewHolder(View view) {
                super(view);
                container = view.findViewById(R.id.item_container);
                largeSize = DisplayUtils.dpToPx(container.getContext(), 309);
                smallSize = DisplayUtils.dpToPx(container.getContext(), 138);
                wideSize = smallSize * 2;
                int shorterSide =  Math.min(DisplayUtils.getScreenWidth(container.getContext()), DisplayUtils.getScreenHeight(container.getContext()));
                int interval =  DisplayUtils.dpToPx(container.getContext(), 40f);
                // The final sizes come from the screen's shorter side minus 40dp and replace the
                // values above. With a 1080px shorter side and 40dp as 110px, large is 970, small
                // is 485 and wide is 970, so a wide slot is 970 by 485.
                largeSize = shorterSide - interval;                
                smallSize = largeSize / 2;
                wideSize = largeSize;
            }
        }

        public PreviewAdapter(List<PreviewItem> items) {
            this.items = items;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            Context context = parent.getContext();
            View view = LayoutInflater.from(context).inflate(R.layout.mw_preview_item, parent, false);
            return new WidgetPreviewView.PreviewAdapter.PreviewViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            PreviewViewHolder holder = (PreviewViewHolder) viewHolder;
            PreviewItem item = items.get(position);
            FrameLayout container = holder.container;
            // A recycled container may still hold another slot's view, so it is emptied first.
            container.removeAllViews(); 

            // Size types other than 1, 2 or 3 keep the wrap-content size.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
            if (item.sizeType == 3) {
                params.width = holder.largeSize;
                params.height = holder.largeSize;
            } else if (item.sizeType == 2) {
                params.width = holder.wideSize;
                params.height = holder.smallSize;
            } else if (item.sizeType == 1) {
                params.width = holder.smallSize;
                params.height = holder.smallSize;
            }

            View v = item.view;
            if (v != null) {
                ViewParent parent = v.getParent();
                // A view can have only one parent, and addView throws if it still has one, for
                // example after the slot was bound into another container. removeAllViews clears
                // every child of that old parent.
                if (parent != null && parent instanceof ViewGroup) {
                    ((ViewGroup) parent).removeAllViews();
                }
                v.setLayoutParams(params);
                container.addView(v);
            }
        }

        @Override
        public int getItemCount() {
            // The null check guards the count. After bindData clears the list, this returns 0.
            return items == null ? 0 : items.size();
        }
    }


    public WidgetPreviewView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);

        // One slot per size type, in the order update expects.
        previews.add(new PreviewItem(null, 1));
        previews.add(new PreviewItem(null, 2));
        previews.add(new PreviewItem(null, 3));

        recyclerView = new RecyclerView(getContext());
        recyclerView.setOverScrollMode(RecyclerView.OVER_SCROLL_NEVER);
        int margin = DisplayUtils.dpToPx(getContext(), 10);
        recyclerView.setPadding(margin, 0, margin, 0);
        // With clipToPadding off, the 10dp side padding only insets the first and last items;
        // items scroll through the padding instead of being cut off at it.
        recyclerView.setClipToPadding(false);
        addView(recyclerView);

        // FrameLayout.addView gave the list default layout params, which are changed here so the
        // list is as tall as the shorter screen side.
        ViewGroup.LayoutParams rvParams = recyclerView.getLayoutParams();
        if (rvParams != null) {
            rvParams.height = Math.min(DisplayUtils.getScreenWidth(getContext()), DisplayUtils.getScreenHeight(getContext()));
        }
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);

        adapter = new PreviewAdapter(previews);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Shows the three preview views in the small, wide and large slots.
     */
    public void update(View small, View wide, View large) {
        // Expects the three seeded slots to be present. Each view moves into its container on the
        // next bind.
        previews.get(0).view = small;
        previews.get(1).view = wide;
        previews.get(2).view = large;
        adapter.notifyDataSetChanged();
    }

    @Override
    public void bindData(WidgetConfig config) {
        // Ignores config and removes every slot, so the list shows nothing.
        if (previews != null) {
            previews.clear();
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public View getView() {
        // Returns the preview itself as the view the picker interface hands out.
        return this;
    }
}
