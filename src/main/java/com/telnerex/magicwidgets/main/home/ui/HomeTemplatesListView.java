/*
 * Shows widget templates as a list of preview cards and opens a preview dialog when one is tapped.
 * setup must run before any data arrives: it picks the RenderProvider for the widget type, creates
 * the adapter once, and subscribes a TemplatesListConsumer to that type's page state. It also
 * starts the shared cloud request if none is running. onDataChanged replaces the parallel items
 * and cards lists on the view's UI queue, with loaded templates before built-in ones, and reports
 * the new count. The dialog's close, use and edit buttons report back through
 * TemplateItemClickListener with the position tapped.
 */
package com.telnerex.magicwidgets.main.home.ui;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.LifecycleOwner;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.widget.BaseDialog;
import app.widget.model.WidgetConfig;
import app.widget.model.WidgetSettingsBean;
import app.ui.main.Analytics;
import app.template.model.TemplateDataManager;
import app.template.model.TemplateLoadCallback;
import app.template.model.TemplateLoadResult;
import app.template.model.TemplatesViewModel;
import home.templates.ui.TemplatesListConsumer;
import home.templates.ui.TemplatesListenerForwarder;
import home.templates.ui.TemplatesScrollListener;
import widget.provider.WidgetSize;
import app.request.widget.TimeRequest;
import app.widget.core.RenderMapper;
import app.widget.core.RenderProvider;
import app.widget.core.WidgetRender;
import app.widget.core.WidgetType;
import app.widget.clock.DefaultWidgetProvider;
import widget.timer.TimerWidgetFactory;
import app.util.ui.DisplayUtils;
import com.huaji.aawe.R;
import com.telnerex.magicwidgets.db.DBDataManager;
import com.telnerex.magicwidgets.edit.WidgetEditActivity;
import com.telnerex.magicwidgets.guide.UseWidgetGuideDialogActivity;

import java.util.ArrayList;
import java.util.List;

public class HomeTemplatesListView extends RecyclerView {

    public TemplatesAdapter adapter;

    /**
     * items and cards are parallel lists: index i of each describes the same template, so they
     * must always be filled and cleared together.
     */
    public final List<WidgetSettingsBean> items = new ArrayList<>();
    public final List<WidgetRender> cards = new ArrayList<>();

    /**
     * onDataChanged clears this on every result, including errors.
     */
    public boolean loading = false;
    public boolean allLoaded = false;

    public WidgetType widgetType;

    // configs
    public int cardWidth = -1;
    /**
     * Computed once at construction from the view's context; onBindViewHolder applies it to all
     * four sides of every card's container.
     */
    public int cardMargin = DisplayUtils.dpToPx(getContext(), 10);
    public int orientation;
    public int builtInCount;

    public TemplatesUpdateListener dataUpdateListener;
    public TemplateItemClickListener itemClickListener;
    /**
     * onItemClick fires after the preview dialog has opened; the other three fire from that
     * dialog's buttons, each with the position read when the item was tapped.
     */
    public interface TemplateItemClickListener {
        void onItemClick(int position);

        void onCloseClick(int position);

        void onUseClick(int position);

        void onEditClick(int position);
    }

    /**
     * 模板集数据
     */
    public interface TemplatesUpdateListener {
        /**
         * Receives cards.size(), so an error or null result reports the count that was already
         * shown.
         */
        void onCountChanged(int itemCount);
    }

    public HomeTemplatesListView(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        addOnScrollListener(new TemplatesScrollListener(this));
    }

    /**
     * Rebinds every visible card so the new margin takes effect; before setup the value is only
     * stored and used at the first bind.
     */
    public void setCardMargin(int margin) {
        this.cardMargin = margin;
        if (adapter != null) adapter.notifyDataSetChanged();
    }

    /**
     * The default of -1 equals ViewGroup.LayoutParams.MATCH_PARENT when copied into lp.width, so
     * cards fill the row until a width is set.
     */
    public void setCardWidth(int w) {
        this.cardWidth = w;
        if (adapter != null) adapter.notifyDataSetChanged();
    }

    @Override
    public void setLayoutManager(LayoutManager layout) {
        super.setLayoutManager(layout);
        // Only vertical or horizontal is recorded, taken from what the new manager can scroll.
        orientation = layout.canScrollVertically() ? VERTICAL : HORIZONTAL;
    }

    /**
     * Keeps the last bound card and item so a tap previews exactly what the holder is showing.
     */
    public static class TemplateHolder extends RecyclerView.ViewHolder {
        public ViewGroup container;
        public View previewView;
        public WidgetRender boundCard;
        public WidgetSettingsBean boundItem;
        public TemplateItemClickListener clickListener;

        public TemplateHolder(@NonNull View itemView, TemplateItemClickListener clicks) {
            super(itemView);
            clickListener = clicks;
            container = itemView.findViewById(R.id.container);
            itemView.setOnClickListener(v -> {
                // getAdapterPosition returns NO_POSITION (-1) while the item is being removed, and
                // that value is passed on unchanged.
                showPreviewDialog(itemView.getContext(), boundItem, boundCard, getAdapterPosition(), clicks);

                if (clickListener != null) clickListener.onItemClick(getAdapterPosition());
            });
        }
    }

    public class TemplatesAdapter extends RecyclerView.Adapter<TemplateHolder> {
        public TemplateItemClickListener clickListener;
        public LayoutInflater inflater;

        public TemplatesAdapter() {
            inflater = LayoutInflater.from(getContext());
        }

        @Override
        public TemplateHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = inflater.inflate(R.layout.mw_templates_item_layout, parent, false);
            return new TemplateHolder(view, new TemplatesListenerForwarder(this));
        }

        @Override
        public void onBindViewHolder(@NonNull TemplateHolder holder, int position) {
            int itemMargin = cardMargin;

            WidgetSettingsBean item = items.get(position);
            WidgetRender card = cards.get(position);
            // Because the view type is the style index, RecyclerView only hands this holder cards
            // of the same style. That lets bindView reuse a preview first built by another card.
            if (holder.previewView == null) {
                holder.previewView = card.createSmallView(holder.itemView.getContext(), holder.container);
                holder.container.addView(holder.previewView);
            } else {
                card.bindView(holder.previewView, WidgetSize.SIZE_2X2);
            }

            // The cast requires the container's parent in mw_templates_item_layout to be a
            // ConstraintLayout.
            ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) holder.container.getLayoutParams();
            lp.width = cardWidth;
            lp.setMargins(itemMargin, itemMargin, itemMargin, itemMargin);

            holder.boundCard = card;
            holder.boundItem = item;
        }

        @Override
        public int getItemCount() {
            // Sized from cards, while getItemViewType reads items; both depend on the two lists
            // having equal length.
            return cards.size();
        }

        @Override
        public int getItemViewType(int position) {
            return items.get(position).style.index;
        }
    }

    /**
     * Static, so it depends only on its arguments. The use button converts the item to a
     * WidgetConfig, stores it as a preset, and announces it with a local "on_preset_saved"
     * broadcast. It then dismisses the dialog, opens the usage guide and shows a toast. The edit
     * button opens the editor with the same item.
     */
    public static void showPreviewDialog(Context context, WidgetSettingsBean item, WidgetRender card, int index, TemplateItemClickListener clicks) {
        View dialogView = LayoutInflater.from(context).inflate(R.layout.mw_preview_widget_dialog, null);

        final BaseDialog dialog = new BaseDialog(context);

        dialogView.findViewById(R.id.close).setOnClickListener(v -> {
            dialog.dismiss();
            if (clicks != null) clicks.onCloseClick(index);
        });
        dialogView.findViewById(R.id.use_btn).setOnClickListener(v -> {
            WidgetConfig config = RenderMapper.toDetail(item);
            DBDataManager.getInstance(context).getWidgetPresetDao().insert(config);

            // LocalBroadcastManager delivers this only to receivers registered with it in the same
            // process.
            Intent intent = new Intent("on_preset_saved");
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

            dialog.dismiss();
            UseWidgetGuideDialogActivity.start(context);
            if (clicks != null) clicks.onUseClick(index);

            Toast.makeText(context, R.string.mw_save_to_preset_success, Toast.LENGTH_SHORT).show();
        });
        dialogView.findViewById(R.id.edit_btn).setOnClickListener(v -> {
            WidgetEditActivity.startWithWidget(context, item);
            dialog.dismiss();
            if (clicks != null) clicks.onEditClick(index);
        });
        ViewGroup container = dialogView.findViewById(R.id.preview_container);
        View previewView = card.createWideView(context, container);
        container.addView(previewView);
        dialog.setContent(dialogView);
        dialog.show();
    }

    /**
     * Also pushed to an existing adapter, and setup copies it into a new one, so the call order
     * relative to setup does not matter.
     */
    public void setOnTemplatesItemClickListener(TemplateItemClickListener listener) {
        this.itemClickListener = listener;
        if (adapter != null) adapter.clickListener = itemClickListener;
    }

    public void setOnTemplatesUpdateListener(@Nullable TemplatesUpdateListener listener) {
        this.dataUpdateListener = listener;
    }

    /**
     * Example: 3 loaded and 5 built-in templates give items 0–2 loaded and 3–7 built-in,
     * builtInCount 5, and onCountChanged(8).
     */
    public void onDataChanged(TemplateLoadResult data) {
        this.loading = false;
        if (data == null || data.error != null) {
            if (dataUpdateListener != null) dataUpdateListener.onCountChanged(cards.size());
            return;
        }

        // Posting moves the list mutation and notifyDataSetChanged onto the UI thread, whichever
        // thread delivered the result.
        post(() -> {
            // builtInCount counts the built-in templates, which follow the loaded ones.
            builtInCount = data.builtInTemplates.size();
            // Each result replaces the whole list rather than appending a page.
            this.items.clear();
            this.cards.clear();
            // Loaded templates go first and the built-in ones follow. State -2 (all pages fetched)
            // sets allLoaded, and nothing here sets it back.
            if (data.loadedTemplates != null) {
                if (data.state == -2) allLoaded = true;
                this.items.addAll(data.loadedTemplates);
                this.cards.addAll(converter.createRenders(data.loadedTemplates));
            }
            this.items.addAll(data.builtInTemplates);
            this.cards.addAll(converter.createRenders(data.builtInTemplates));
            adapter.notifyDataSetChanged();

            if (dataUpdateListener != null) dataUpdateListener.onCountChanged(cards.size());
        });
    }

    public void setup(WidgetType widgetType, LifecycleOwner owner, TemplatesViewModel dataHelper) {
        this.widgetType = widgetType;
        // Calendar and Timer get their own providers; any other type leaves converter null.
        converter = widgetType == WidgetType.Calendar ? new DefaultWidgetProvider() : widgetType == WidgetType.Timer ? new TimerWidgetFactory() : null;

        // A repeated setup call keeps the existing adapter and its click listener.
        if (adapter == null) {
            adapter = new TemplatesAdapter();
            adapter.clickListener = itemClickListener;
            setAdapter(adapter);
        }

        this.dataHelper = dataHelper;
        final TemplatesListConsumer listener = new TemplatesListConsumer(this);
        // The consumer gets the current value first and is then registered for later changes. This
        // relies on pageStates having an entry for widgetType.
        listener.onChanged(TemplateDataManager.instance.pageStates.get(widgetType).getValue());
        TemplateDataManager.instance.pageStates.get(widgetType).observe(owner, listener);
        Context context = getContext();
        TemplateDataManager manager = TemplateDataManager.instance;
        // the shared request is not started again while one is running
        if (!manager.cloudLoading) {
            // The flag is set before the request starts; the request's callback clears it, so a
            // second setup call meanwhile starts no other request.
            manager.cloudLoading = true;
            new TimeRequest(new TemplateLoadCallback(manager)).execute();
            Analytics.reportLoadStart(3);
        }
        // Resets the state of the object the consumer just received, before refresh loads the page
        // again.
        manager.pageStates.get(widgetType).getValue().state = 0;
        manager.refresh(context, widgetType);
    }
    public TemplatesViewModel dataHelper;
    public RenderProvider converter;
}
