/*
 * Horizontal picker for a widget style, shown as two collapsible groups, calendar and timer, in
 * one RecyclerView. setSelectedStyle rebuilds the flat item list as the two title rows, expands
 * the group of the given type and marks the given style. After that, StyleAdapter handles taps: a
 * tap on a style row moves selectedItem, and a tap on a title row inserts or removes that group's
 * children right after it. Selections reach OnStyleSelectListener, and each group toggle reaches
 * scrollPreviewTo, which scrolls an expanded title to the start. The getters read the adapter's
 * selectedItem and return null while nothing is selected.
 */
package app.widget.picker;

import android.content.Context;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.imageview.ShapeableImageView;
import com.huaji.aawe.R;

import app.ui.main.Analytics;
import app.util.ui.DisplayUtils;
import app.widget.core.WidgetStyle;
import app.widget.core.WidgetType;
import app.widget.model.WidgetConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * The adapter's list starts empty, so no rows show until setSelectedStyle fills it.
 */
public class StylePickerView extends ConstraintLayout implements PickerView {
    public RecyclerView recyclerView;
    public StyleAdapter styleAdapter;

    public StylePickerView(Context context) {
        super(context, null, 0);
        // There is one scroller, reused by every scrollPreviewTo call, which only sets its target.
        scroller = new LinearSmoothScroller(getContext()) {
            @Override
            protected int getHorizontalSnapPreference() {
                // A scroll therefore ends with the target title aligned to the list's start,
                // rather than just brought into view.
                return SNAP_TO_START;
            }
        };
        // The layout must be inflated into this view first, or findViewById would not find
        // recycler_view.
        LayoutInflater.from(getContext()).inflate(R.layout.mw_style_picker_view, this);

        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setOverScrollMode(OVER_SCROLL_NEVER);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);

        // The 15dp value becomes the gap after each item and the 20dp value the margin at both
        // outer ends; ItemSpacing shows how the two are applied.
        int edgeSpace = DisplayUtils.dpToPx(getContext(), 15.0F);
        int inner = DisplayUtils.dpToPx(getContext(), 20.0F);
        ItemSpacing itemSpacing = new ItemSpacing(edgeSpace, inner);
        recyclerView.addItemDecoration(itemSpacing);
        recyclerView.setLayoutManager(layoutManager);
        styleAdapter = new StyleAdapter();
        recyclerView.setAdapter(styleAdapter);
        // With no item animator, the inserts, removals and changes from a toggle or a selection
        // apply at once.
        recyclerView.setItemAnimator(null);
        // Each tap on a title calls scrollPreviewTo with the new expanded state and the title's
        // position.
        styleAdapter.toggleListener = this::scrollPreviewTo;
    }

    /**
     * Builds the five calendar styles, each with a null textRes. With withTitle they go under one
     * title item that has the category icon and no style, and only that title is returned; without
     * it the five styles are returned directly.
     */
    public final List<StyleItem> calendarStyles(boolean withTitle) {
        WidgetType type = WidgetType.Calendar;
        List<StyleItem> styleItems = new ArrayList<>();

        List<StyleEntry> entries = new ArrayList<>(5);
        entries.add(new StyleEntry(R.drawable.mw_calendar_style_1, WidgetStyle.Calendar_Time_Default));
        entries.add(new StyleEntry(R.drawable.mw_calendar_style_2, WidgetStyle.Calendar_Time_Center));
        entries.add(new StyleEntry(R.drawable.mw_calendar_style_3, WidgetStyle.Calendar_Time_Left));
        entries.add(new StyleEntry(R.drawable.mw_calendar_style_4, WidgetStyle.Calendar_Time_WeekTopTimeLeft));
        entries.add(new StyleEntry(R.drawable.mw_calendar_style_5, WidgetStyle.Calendar_Time_LeftBottom));
        for (StyleEntry styleEntry : entries) {
            StyleItem item = new StyleItem();
            item.iconRes = styleEntry.iconRes;
            item.style = styleEntry.style;
            item.textRes = styleEntry.textRes;
            item.widgetType = type;
            styleItems.add(item);
        }

        if (withTitle) {
            List<StyleItem> children = new ArrayList<>();
            StyleItem category = new StyleItem();
            category.iconRes = R.drawable.mw_calendar_category;
            category.widgetType = type;
            category.children = styleItems;
            children.add(category);
            return children;
        }

        return styleItems;
    }

    /**
     * Same shape as calendarStyles, but each of the five timer styles carries two string ids in
     * textRes, the countdown one first and the timing one second, which getSelectedStyleText
     * returns when that style is selected.
     */
    public final List<StyleItem> timerStyles(boolean withTitle) {
        WidgetType type = WidgetType.Timer;
        List<StyleItem> styleItems = new ArrayList<>();
        List<StyleEntry> timers = new ArrayList<>(5);
        timers.add(new StyleEntry(R.drawable.mw_timer_style_1, WidgetStyle.Timer_Time_Center,
                R.string.mw_time_countdown_default_text_newyear,
                R.string.mw_time_timing_default_text_lovey));
        timers.add(new StyleEntry(R.drawable.mw_timer_style_2, WidgetStyle.Timer_Time_TopLeft,
                R.string.mw_time_countdown_default_text_travel,
                R.string.mw_time_timing_default_text_study));
        timers.add(new StyleEntry(R.drawable.mw_timer_style_3, WidgetStyle.Timer_Time_Left,
                R.string.mw_time_countdown_default_text_birthday,
                R.string.mw_time_timing_default_text_lovey));
        timers.add(new StyleEntry(R.drawable.mw_timer_style_4, WidgetStyle.Timer_Time_MineCenter,
                R.string.mw_time_countdown_default_text_exam,
                R.string.mw_time_timing_default_text_study));
        timers.add(new StyleEntry(R.drawable.mw_timer_style_5, WidgetStyle.Timer_Hour_Center,
                R.string.mw_time_countdown_default_text_marry,
                R.string.mw_time_timing_default_text_lovey));
        for (StyleEntry styleEntry : timers) {
            StyleItem item = new StyleItem();
            item.iconRes = styleEntry.iconRes;
            item.style = styleEntry.style;
            item.textRes = styleEntry.textRes;
            item.widgetType = type;
            styleItems.add(item);
        }

        if (withTitle) {
            List<StyleItem> children = new ArrayList<>();
            StyleItem category = new StyleItem();
            category.iconRes = R.drawable.mw_timer_category;
            category.widgetType = type;
            category.children = styleItems;
            children.add(category);
            return children;
        }

        return styleItems;
    }

    public LinearSmoothScroller scroller;

    /**
     * This is bound as the adapter's toggleListener, so pos is a title's position. Only an expand
     * with a non-empty list acts: pos becomes the shared scroller's target before it starts. A
     * collapse leaves everything as is.
     */
    public void scrollPreviewTo(boolean expand, int pos) {
        // getLayoutManager is non-null here, because the constructor sets the layout manager
        // before it binds this method as the listener.
        if (expand && styleAdapter != null && styleAdapter.getItemCount() > 0) {
            scroller.setTargetPosition(pos);
            recyclerView.getLayoutManager().startSmoothScroll(scroller);
        }
    }

    /**
     * Fills the list with the two collapsed groups, expands the group of type and selects style in
     * it, reported with byUser false. A null type (the custom entry) leaves both groups collapsed
     * and nothing selected.
     */
    public void setSelectedStyle(WidgetType type, WidgetStyle style) {
        List<StyleItem> items = new ArrayList<>();
        // Both groups are built afresh on each call, so groups expanded by earlier taps start
        // collapsed again.
        items.addAll(calendarStyles(true));
        items.addAll(timerStyles(true));
        styleAdapter.items = items;
        styleAdapter.selectedItem = null;
        // Example: type Timer gives the list calendar title, timer title. The match is at i = 1,
        // the five timer styles go to positions 2 to 6, and the list size becomes 7.
        for (int i = 0; i < items.size(); i++) {
            StyleItem group = items.get(i);
            if (type != null && group.widgetType == type) {
                group.expanded = true;
                items.addAll(i + 1, group.children);
                // If no child has the given style, selectedItem stays null and nothing is
                // reported.
                for (StyleItem child : group.children) {
                    if (child.style == style) {
                        styleAdapter.selectedItem = child;
                    }
                }
                // The break is required, because the inserted children share the group's
                // widgetType: the next pass would match a child and call addAll with its null
                // children.
                break;
            }
        }
        // A full refresh is used because the whole list was replaced.
        styleAdapter.notifyDataSetChanged();
        styleAdapter.notifySelected(styleAdapter.selectedItem, false);
    }

    public void setOnSelectListener(OnStyleSelectListener listener) {
        if (styleAdapter != null) {
            styleAdapter.selectListener = listener;
        }
    }

    @Override
    public void bindData(WidgetConfig widgetConfig) {
    }

    /**
     * selectedItem is null after setSelectedStyle with a null type or an unmatched style, so all
     * three getters return null then.
     */
    public WidgetStyle getSelectedStyle() {
        StyleItem item = styleAdapter != null ? styleAdapter.selectedItem : null;
        return item != null ? item.style : null;
    }

    /**
     * Calendar styles carry no textRes, so this is also null when one of them is selected.
     */
    public int[] getSelectedStyleText() {
        StyleItem item = styleAdapter != null ? styleAdapter.selectedItem : null;
        return item != null ? item.textRes : null;
    }

    public WidgetType getSelectedStyleWidgetType() {
        StyleItem item = styleAdapter != null ? styleAdapter.selectedItem : null;
        return item != null ? item.widgetType : null;
    }

    /**
     * One node type serves both row kinds: a title has children and an icon but no style, and a
     * style row has a style and no children. Only titles have their expanded flag flipped.
     */
    public static class StyleItem {
        public int iconRes;
        public WidgetStyle style;
        public WidgetType widgetType;
        public boolean expanded = false;
        public List<StyleItem> children;
        public int[] textRes;

        /**
         * The style-tap handler finds the old selection through items.indexOf, which uses this
         * method. textRes is compared by array identity, expanded is included, and hashCode hashes
         * the same fields.
         */
        @Override
        public boolean equals(Object obj) {
            if (this == obj) return true;
            if (obj == null || getClass() != obj.getClass()) return false;
            StyleItem item = (StyleItem) obj;
            return iconRes == item.iconRes &&
                    textRes == item.textRes &&
                    expanded == item.expanded &&
                    style == item.style &&
                    widgetType == item.widgetType &&
                    Objects.equals(children, item.children);
        }

        @Override
        public int hashCode() {
            return Objects.hash(iconRes, style, textRes, widgetType, children, expanded);
        }
    }

    /**
     * Example with 15dp and 20dp over four items: item 0 gets 20dp left and 15dp right, items 1
     * and 2 get 0 left and 15dp right, and item 3 gets 0 left and 20dp right. That leaves 20dp at
     * each end and 15dp between neighbours, with top and bottom at 0.
     */
    public static class ItemSpacing extends RecyclerView.ItemDecoration {
        public final Rect edgeRect;
        public final Rect innerRect;

        public ItemSpacing(int space, int inner) {
            edgeRect = new Rect(0, 0, space, 0);
            innerRect = new Rect(inner, 0, inner, 0);
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int index = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition();
            // The count comes from the adapter at layout time, so the last row moves as groups
            // expand or collapse.
            int last = parent.getAdapter().getItemCount() - 1;
            // A single item is both first and last; this branch takes it and gives it 20dp left
            // and 15dp right.
            if (index == 0) {
                outRect.left = innerRect.left;
                outRect.right = edgeRect.right;
                outRect.bottom = innerRect.bottom;
                outRect.top = innerRect.top;
            } else if (index == last) {
                outRect.left = 0;
                outRect.right = innerRect.left;
                outRect.bottom = innerRect.bottom;
                outRect.top = innerRect.top;
            } else {
                outRect.left = edgeRect.left;
                outRect.right = edgeRect.right;
                outRect.bottom = edgeRect.bottom;
                outRect.top = edgeRect.top;
            }
        }
    }

    /**
     * Holds the flat list that is drawn: title rows, each followed by its children while expanded.
     * selectedItem is held by reference and stays set when its group collapses, even though it
     * then leaves items.
     */
    public static class StyleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        public StyleItem selectedItem;
        public OnStyleSelectListener selectListener;
        public OnGroupToggleListener toggleListener;
        public int viewTypeGroup = 1;
        public int viewTypeSingle = 2;

        public List<StyleItem> items = new ArrayList<>();

        public StyleAdapter() {
        }

        @Override
        public int getItemCount() {
            return items == null ? 0 : items.size();
        }

        @Override
        public int getItemViewType(int position) {
            StyleItem styleItem = items.get(position);
            // Items without children get viewTypeSingle and an ImageHolder, which is a selectable
            // style. Items with children get viewTypeGroup and a TextHolder, which is a title row
            // that toggles.
            return styleItem.children == null ||
                    styleItem.children.isEmpty() ?
                    viewTypeSingle :
                    viewTypeGroup;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewTypeSingle == viewType) {
                View itemView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.mw_style_picker_item, parent, false);
                itemView.setLayoutParams(
                        new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT)
                );
                ImageHolder holder = new ImageHolder(itemView);
                holder.itemView.setOnClickListener(v -> {
                    // lastSelected is -1 when nothing is selected, or when the selected item is
                    // not in items, as after its group collapsed.
                    int lastSelected = selectedItem == null ? -1 : items.indexOf(selectedItem);
                    int current = holder.getAdapterPosition();
                    // getAdapterPosition is negative for a holder that is no longer tied to the
                    // list, so such a tap is ignored.
                    if (current < 0) return;
                    // Tapping the item that is already selected does nothing. Otherwise the
                    // selection moves, the old and new positions are redrawn, and the listener gets
                    // byUser = true.
                    if (current != lastSelected) {
                        selectedItem = items.get(current);
                        notifyItemChanged(lastSelected);
                        notifyItemChanged(current);
                        notifySelected(selectedItem, true);
                    }
                });
                return holder;
            } else {
                View itemView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.mw_style_picker_item, parent, false);
                itemView.setLayoutParams(
                        new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT)
                );
                TextHolder titleHolder = new TextHolder(itemView);
                titleHolder.itemView.setOnClickListener(v -> {
                    int position = titleHolder.getAdapterPosition();
                    StyleItem item = items.get(position);
                    if (item == null || item.children == null || item.children.isEmpty()) {
                        return;
                    }
                    // collapse removes the group's children after its title, expand inserts them
                    if (item.expanded) {
                        // Removing at position + 1 once per child works because, while the group
                        // is expanded, its children sit right after the title. For example, a
                        // title at 1 with five children loses the items at 2 to 6, each shifting
                        // into slot 2 in turn.
                        notifyItemRangeChanged(position, 1);
                        for (int i = 0; i < item.children.size(); i++) {
                            items.remove(position + 1);
                        }
                        notifyItemRangeRemoved(position + 1, item.children.size());
                        item.expanded = false;
                    } else {
                        notifyItemRangeChanged(position, 1);
                        // Expanding the calendar title at 0 inserts its five children at 1 to 5
                        // and moves the timer title from 1 to 6.
                        items.addAll(position + 1, item.children);
                        notifyItemRangeInserted(position + 1, item.children.size());
                        item.expanded = true;
                    }
                    // Runs after the insert or removal, with the flipped state, so the listener
                    // sees the new layout; only an expand leads to a scroll.
                    if (toggleListener != null) {
                        toggleListener.onToggle(item.expanded, position);
                    }
                    // Titles built by calendarStyles and timerStyles always have widgetType set,
                    // so name() has a receiver for them.
                    Analytics.logStyleGroupToggle(item.widgetType.name(), item.expanded);
                });
                return titleHolder;
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            StyleItem styleItem;
            holder.itemView.setTag(R.id.item_position, position);
            if (holder instanceof ImageHolder) {
                ImageHolder imageHolder = (ImageHolder) holder;
                styleItem = items.get(position);
                imageHolder.preview.setImageResource(styleItem.iconRes);
                // Selection is marked by identity with selectedItem; a tap redraws the old and new
                // rows, so the highlight moves.
                imageHolder.preview.setSelected(selectedItem == styleItem);
            } else {
                TextHolder textHolder = (TextHolder) holder;
                styleItem = items.get(position);
                // Only Calendar and Timer titles get a string, and the icon is the group's
                // category drawable.
                if (styleItem.widgetType == WidgetType.Calendar) {
                    textHolder.title.setText(R.string.mw_style_type_calendar);
                } else if (styleItem.widgetType == WidgetType.Timer) {
                    textHolder.title.setText(R.string.mw_style_type_timer);
                }
                textHolder.title.setVisibility(View.VISIBLE);
                textHolder.icon.setImageResource(styleItem.iconRes);
            }
        }

        /**
         * Title rows reuse the style item layout, showing its style_title text and its
         * style_preview image.
         */
        public static class TextHolder extends RecyclerView.ViewHolder {
            public TextView title;
            public ImageView icon;

            public TextHolder(View itemView) {
                super(itemView);
                title = itemView.findViewById(R.id.style_title);
                icon = itemView.findViewById(R.id.style_preview);
            }
        }

        public class ImageHolder extends RecyclerView.ViewHolder {
            public ShapeableImageView preview;

            public ImageHolder(View itemView) {
                super(itemView);
                preview = itemView.findViewById(R.id.style_preview);
            }
        }

        /**
         * Nothing is reported without a listener or an item. A tap passes byUser = true,
         * setSelectedStyle false.
         */
        public final void notifySelected(StyleItem item, boolean byUser){
            if (selectListener != null && item != null){
                selectListener.onSelect(item.widgetType, item.style, byUser);
            }
        }
    }

    public interface OnGroupToggleListener {
        /**
         * group status changed;
         *
         * @param expand is group expanded;
         * @param pos    the position of group title;
         */
        void onToggle(boolean expand, int pos);
    }

    public interface OnStyleSelectListener {
        void onSelect(WidgetType type, WidgetStyle style, boolean byUser);
    }

    @Override
    public View getView() {
        return this;
    }
}
