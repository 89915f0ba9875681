/*
 * Lets the user pick a template for one home-screen widget, identified by the widget_id and
 * widget_size intent extras. parseIntent validates those extras and sets the column count.
 * setupViews then builds the toolbar, grid and adapter, and observeData feeds
 * WidgetListViewModel's list into onDataLoaded, which swaps adapter items and shows or hides the
 * empty view. A tap passes the card to selectAsync. On a worker thread, saveWidgetTemplate stores
 * the widget-to-preset link, sends an update broadcast to the provider for that size, and finishes
 * the activity on the UI thread.
 */
package com.telnerex.magicwidgets.provider;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huaji.aawe.R;
import com.telnerex.magicwidgets.MagicWidgetsApplication;
import com.telnerex.magicwidgets.base.ui.MWToolbar;
import com.telnerex.magicwidgets.db.DBDataManager;
import com.telnerex.magicwidgets.base.picker.activity.PickerReset;
import com.telnerex.magicwidgets.main.MainActivity;

import app.base.BaseActivity;
import app.widget.dao.WidgetDao;
import app.widget.model.WidgetUseSetting;
import app.ui.main.Analytics;
import widget.provider.WidgetListViewModel;
import widget.provider.WidgetSize;
import app.widget.core.WidgetRender;
import app.widget.core.WidgetStyle;
import app.util.log.Logger;
import app.util.thread.ThreadUtils;

import java.util.ArrayList;
import java.util.List;

public class WidgetUseSetActivity extends BaseActivity {

    /**
     * Static, so it outlives instances; parseIntent sets 1 for SIZE_4X2 and 2 for SIZE_2X2 or
     * SIZE_4X4, and any other size keeps the last value.
     */
    public static int spanCount = 2;

    public WidgetListViewModel viewModel;

    public View emptyView;
    public MWToolbar toolbar;
    public ViewStub emptyViewStub;
    public RecyclerView recyclerView;
    public TemplateAdapter adapter;

    public int widgetId;
    public WidgetSize widgetSize;

    public interface OnTemplateSelectedListener {
        void onSelected(WidgetRender card);
    }

    /**
     * Moves the database write off the UI thread, where the click arrives.
     */
    public final void selectAsync(final WidgetRender card) {
        ThreadUtils.execute(() -> saveWidgetTemplate(card));
    }

    /**
     * Returns false for a negative widget id or a size index outside WidgetSize.values(). Example:
     * a missing widget_size gives -1, values()[-1] throws, and the catch returns false. widgetId
     * is assigned even when validation then fails.
     */
    public final boolean parseIntent() {
        int sizeIndex = getIntent().getIntExtra("widget_size", -1);
        widgetId = getIntent().getIntExtra("widget_id", -1);
        if (widgetId < 0) return false;
        try {
            widgetSize = WidgetSize.values()[sizeIndex];
            switch (widgetSize) {
                case SIZE_4X2:
                    spanCount = 1;
                    break;

                case SIZE_2X2:
                case SIZE_4X4:
                    spanCount = 2;
                    break;
            }
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    /**
     * super is not called, so back does not close this screen by itself; it opens MainActivity and
     * resets the picker instead.
     */
    @Override
    public void onBackPressed() {
        MainActivity.start(this);
        PickerReset.reset();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_widget_use_set);

        // Must come first: setupViews and the analytics page name both switch on widgetSize, which
        // parseIntent sets.
        if (!parseIntent()) {
            finish();
            return;
        }

        Logger.logInfo(WidgetUseSetActivity.class.getSimpleName(), "current id " + widgetId);
        viewModel = new ViewModelProvider(this).get(WidgetListViewModel.class);

        setupViews();

        observeData();

        Bundle pageBundle = new Bundle();
        pageBundle.putString("page", Analytics.pageNameOf(widgetSize));
        Analytics.logEvent(MagicWidgetsApplication.appContext, "show", pageBundle);
        // The database lookup in logLauncherClick runs on a worker thread.
        ThreadUtils.execute(this::logLauncherClick);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Without setIntent, parseIntent would keep reading the extras of the intent that first
        // created the activity.
        setIntent(intent);

        if (!parseIntent()) {
            finish();
            return;
        }
        setupViews();
        observeData();
    }

    /**
     * Seeding an empty list ensures widgets never holds null before refresh delivers real data.
     */
    public final void observeData() {
        viewModel.widgets.observe(this, this::onDataLoaded);
        if (viewModel.widgets.getValue() == null) {
            viewModel.widgets.setValue(new ArrayList<>());
        }
        viewModel.refresh(true);
    }

    public final void setupViews() {
        toolbar = findViewById(R.id.toolbar);
        // Defaults to the 2x2 title; only 4x2 and 4x4 replace it.
        int titleResId = R.string.mw_desktop_widget_2x2;
        switch (widgetSize) {
            case SIZE_4X2:
                titleResId = R.string.mw_desktop_widget_4x2;
                break;
            case SIZE_4X4:
                titleResId = R.string.mw_desktop_widget_4x4;
                break;
        }
        toolbar.setTitle(titleResId);
        toolbar.setBackButtonVisible(true);

        emptyViewStub = findViewById(R.id.empty_view_sub);

        recyclerView = findViewById(R.id.useset_recyclerview);
        recyclerView.setLayoutManager(new GridLayoutManager(this, spanCount, RecyclerView.VERTICAL, false));

        // The single-column 4x2 grid uses the wider item layout. A new adapter is made on every
        // call, so after onNewIntent the list is empty until data arrives.
        adapter = new TemplateAdapter(widgetSize, spanCount == 1 ? R.layout.mw_use_set_item_layout_2_1 : R.layout.mw_use_set_item_layout, this::selectAsync);
        recyclerView.setAdapter(adapter);
    }

    /**
     * null and an empty list are handled alike: the adapter gets an empty list and the empty view
     * is shown.
     */
    public void onDataLoaded(List<WidgetRender> data) {
        if (adapter != null) {
            if (data != null) {
                adapter.items = data;
            } else {
                adapter.items = new ArrayList<>();
            }
            adapter.notifyDataSetChanged();
        }

        if (data == null || data.isEmpty()) {
            // A ViewStub can be inflated only once, so the inflated view is kept and later calls
            // just toggle its visibility.
            if (this.emptyView == null) {
                this.emptyView = emptyViewStub.inflate();
            }
            if (this.emptyView != null) {
                this.emptyView.setVisibility(View.VISIBLE);
            }

        } else {
            if (this.emptyView != null) {
                this.emptyView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Logs the click only when a use setting already exists for this widget id, that is, when the
     * widget was configured before.
     */
    public void logLauncherClick() {
        WidgetUseSetting record = DBDataManager.getInstance(this).getWidgetUseSettingDao().findByWidgetId(widgetId);
        if (record != null) {
            Bundle body = new Bundle();
            body.putString("btn", "launcher_widget_set");
            Analytics.logEvent(MagicWidgetsApplication.appContext, "click", body);
        }
    }

    public void saveWidgetTemplate(final WidgetRender card) {
        WidgetDao dao = DBDataManager.getInstance(this).getWidgetUseSettingDao();
        // An existing record is reused, so choosing again updates the same widget's entry instead
        // of building a fresh one.
        WidgetUseSetting record = dao.findByWidgetId(widgetId);
        if (record == null) {
            record = new WidgetUseSetting();
        }
        record.widgetId = widgetId;
        // onItemClick filters out cards whose presetId is 0 or less, so this value is always
        // positive here.
        record.presetId = card.presetId;
        record.widgetSize = widgetSize;
        dao.insert(record);

        // An explicit ACTION_APPWIDGET_UPDATE broadcast to the provider class for this size,
        // carrying just this widget id, makes that widget redraw with the new preset.
        Intent widgetIntent = new Intent(WidgetUseSetActivity.this, Analytics.providerClassOf(widgetSize));
        widgetIntent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        widgetIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[]{widgetId});
        WidgetUseSetActivity.this.sendBroadcast(widgetIntent);
        // This runs on a worker thread, so finish is posted to the UI thread.
        ThreadUtils.runOnUiThread(WidgetUseSetActivity.this::finish);

        Analytics.logWidgetUse(widgetSize, card.template.name());
    }

    /**
     * items is supplied by the activity; until then getItemCount reports 0.
     */
    public static class TemplateAdapter extends RecyclerView.Adapter<TemplateAdapter.BaseHolder> {

        public final WidgetSize widgetSize;

        public List<WidgetRender> items;
        public int layoutRes;
        public OnTemplateSelectedListener listener;

        public TemplateAdapter(WidgetSize widgetSize, int layoutRes, OnTemplateSelectedListener listener) {
            this.widgetSize = widgetSize;
            this.layoutRes = layoutRes;
            this.listener = listener;
        }

        @Override
        public int getItemViewType(int position) {
            // A null entry gets view type 0; otherwise the template's index is used, so holders
            // are recycled only between cards of the same template.
            WidgetRender card = items.get(position);
            if (card != null)
                return card.template.index;
            return 0;
        }


        public abstract class BaseHolder extends RecyclerView.ViewHolder {
            public ViewGroup container;
            public View previewView;
            public BaseHolder(View itemView) {
                super(itemView);
                container = itemView.findViewById(R.id.container);
                ImageView selectFlag = itemView.findViewById(R.id.select_flag);
            }
        }

        public class DefaultHolder extends BaseHolder {
            public DefaultHolder(View itemView) {
                super(itemView);
            }
        }

        public class TimerHolder extends BaseHolder {
            public TimerHolder(View view) {
                super(view);
            }
        }

        @Override
        public BaseHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(layoutRes, parent, false);
            BaseHolder holder;
            if (viewType == WidgetStyle.Timer_Time_Center.index
                    || viewType == WidgetStyle.Timer_Time_MineCenter.index
                    || viewType == WidgetStyle.Timer_Time_Left.index
                    || viewType == WidgetStyle.Timer_Time_TopLeft.index
                    || viewType == WidgetStyle.Timer_Hour_Center.index
            ) {
                holder = new TimerHolder(view);
            } else {
                holder = new DefaultHolder(view);
            }
            // Set once per holder; the position is read when the click happens, not when the
            // holder was created.
            view.setOnClickListener(v -> onItemClick(holder, v));
            return holder;
        }

        public void onItemClick(BaseHolder holder, View view) {
            final int index = holder.getAdapterPosition();
            // A negative position means the holder is no longer bound to an adapter item.
            if (index < 0) return;

            WidgetRender card = items.get(index);
            // A card can only be selected when it is non-null and its presetId is greater than
            // 0.
            if (card == null || card.presetId <= 0) return;
            if (listener != null) {
                listener.onSelected(card);
            }
        }


        @Override
        public void onBindViewHolder(@NonNull BaseHolder holder, int position) {
            WidgetRender card = items.get(position);
            // Clearing first stops the reused previewView from being added while it still has a
            // parent, which addView would reject.
            holder.container.removeAllViews();
            if (holder.previewView == null) {
                // 4x2 cards use the wide preview; 2x2 and 4x4 cards use the small one.
                if (widgetSize == WidgetSize.SIZE_4X2) {
                    holder.previewView = card.createWideView(holder.itemView.getContext(), holder.container);
                } else {
                    holder.previewView = card.createSmallView(holder.itemView.getContext(), holder.container);
                }
            } else {
                // A recycled holder keeps its preview, rebound to this card at the same size.
                card.bindView(holder.previewView, widgetSize == WidgetSize.SIZE_4X2 ? WidgetSize.SIZE_4X2 : WidgetSize.SIZE_2X2);
            }
            if (holder.previewView != null)
                holder.container.addView(holder.previewView);
        }

        @Override
        public int getItemCount() {
            return items == null ? 0 : items.size();
        }
    }
}
