/*
 * Shows the saved presets in a two-column grid and opens one for editing on tap. After a long
 * press the user can pick several presets and delete them. Lists flow from PresetViewModel's
 * LiveData into updatePresets, which hands them to PresetAdapter and shows or hides the empty
 * view. Reloads are asked for on creation, when the fragment is shown again, and when
 * PresetSavedReceiver gets the "on_preset_saved" local broadcast. The adapter's selection drives
 * the hosting MainActivity's select mode and the count and enabled state of its toolbar delete
 * button.
 */
package app.preset.ui;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huaji.aawe.R;
import com.telnerex.magicwidgets.MagicWidgetsApplication;
import com.telnerex.magicwidgets.base.ui.MWToolbar;
import com.telnerex.magicwidgets.edit.WidgetEditActivity;
import com.telnerex.magicwidgets.main.MainActivity;

import app.widget.model.WidgetConfig;
import app.ui.main.Analytics;
import app.ui.main.MainActivityHolder;
import widget.provider.WidgetSize;
import app.util.thread.ThreadUtils;
import app.widget.core.WidgetRender;
import app.widget.core.WidgetStyle;
import app.util.text.BundleUtils;

import java.util.ArrayList;
import java.util.List;

public class PresetFragment extends Fragment {

    /**
     * Null until onActivityCreated runs, which is why onHiddenChanged and PresetSavedReceiver
     * check it before use.
     */
    public PresetViewModel viewModel;
    /**
     * Inflated once and kept, so later onCreateView calls reuse the same views, adapter and
     * selection instead of building new ones.
     */
    public View rootView;
    public ViewStub emptyViewStub;
    /**
     * Null until the first empty list arrives; a ViewStub can be inflated only once, so the
     * inflated view is kept and only its visibility changes afterwards.
     */
    public View emptyView;
    public RecyclerView recyclerView;
    /**
     * Read only when the first onCreateView builds the adapter, so it must be set before then; a
     * non-null value must be a MainActivityHolder, because the adapter casts it.
     */
    public SelectionListener selectionListener;
    public PresetAdapter presetAdapter;

    /**
     * Kept so the exact instance registered in onActivityCreated can be removed in onDestroy.
     */
    public BroadcastReceiver savedReceiver;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // ViewModelProvider(this) scopes the model to this fragment, so the loaded list survives
        // view recreation.
        viewModel = new ViewModelProvider(this).get(PresetViewModel.class);
        viewModel.presetsLiveData.observe(this, this::updatePresets);
        // reload sets an empty list if none is held, so the observer has a value before the
        // worker-thread database read posts the real one.
        viewModel.reload();

        // This action string must match the one broadcast through LocalBroadcastManager when a
        // preset is saved.
        IntentFilter intentFilter = new IntentFilter("on_preset_saved");
        savedReceiver = new PresetSavedReceiver(this);
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(savedReceiver, intentFilter);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.mw_presets_fragment, container, false);
            emptyViewStub = rootView.findViewById(R.id.empty_view_sub);
            recyclerView = rootView.findViewById(R.id.preset_recyclerview);
            GridLayoutManager layoutManager = new GridLayoutManager(getContext(),
                    2,
                    GridLayoutManager.VERTICAL,
                    false);
            recyclerView.setLayoutManager(layoutManager);
            presetAdapter = new PresetAdapter(selectionListener);
            recyclerView.setAdapter(presetAdapter);
        }
        // A cached rootView may still sit in the container of an earlier view, and Android rejects
        // adding a view that already has a parent, so it is detached first.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (savedReceiver != null) {
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(savedReceiver);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Only a false flag (shown again) triggers a reload; a true flag does nothing.
        if (!hidden) {
            if (viewModel != null) {
                viewModel.reload();
            }
        }
    }

    public void deleteSelectedPresets() {
        if (presetAdapter != null && viewModel != null) {
            // A copy of the selection goes to the background delete, so taps meanwhile do not
            // change what it deletes. The selection is cleared through completionTask, which runs
            // after the delete finishes.
            List<Pair<WidgetConfig, WidgetRender>> selectedPresets = new ArrayList<>(presetAdapter.selectedPresets);
            Runnable completionTask = () -> presetAdapter.clearSelection();
            if (selectedPresets != null) {
                // The delete runs off the UI thread; the reloaded list comes back through
                // presetsLiveData and updatePresets.
                ThreadUtils.execute(() -> viewModel.deletePresets(selectedPresets, completionTask));
            }
        }

        Bundle bundle = BundleUtils.createBundle("preset_page", "delete_btn");
        Analytics.logEvent(MagicWidgetsApplication.appContext, "click", bundle);
    }

    /**
     * Keeps the given list by reference, so the adapter shows exactly what the LiveData holds.
     * Example: a null or empty list leaves the adapter with an empty list, turns select mode off
     * if it was on, and shows the empty view; a list of three hides it.
     */
    public void updatePresets(List<Pair<WidgetConfig, WidgetRender>> presets) {
        if (presetAdapter != null) {
            if (presets != null) {
                presetAdapter.presets = presets;
            } else {
                presetAdapter.presets = new ArrayList<>();
            }
            presetAdapter.notifyDataSetChanged();
            // This covers deleting every preset: with nothing left to pick, the activity and
            // toolbar go back to normal mode.
            if (presetAdapter.selectMode && (presets == null || presets.isEmpty())) {
                presetAdapter.setSelectMode(false);
            }
        }
        if (presets == null || presets.isEmpty()) {
            if (emptyView == null) {
                // emptyViewStub is set in onCreateView, so this relies on the view existing before
                // the first empty list arrives.
                emptyView = emptyViewStub.inflate();
            }
            if (emptyView != null) {
                emptyView.setVisibility(View.VISIBLE);
            }
        } else if (emptyView != null) {
            emptyView.setVisibility(View.GONE);
        }
    }

    /**
     * The selection holds the same Pair objects the adapter shows. contains and remove use
     * Pair.equals, which compares both members, so a pair from a reloaded list matches a selected
     * one only if its config and render are equal.
     */
    public static class PresetAdapter extends RecyclerView.Adapter {

        public final SelectionListener selectionListener;
        public List<Pair<WidgetConfig, WidgetRender>> presets;
        public boolean selectMode = false;
        public List<Pair<WidgetConfig, WidgetRender>> selectedPresets = new ArrayList<>();

        public PresetAdapter(SelectionListener listener) {
            selectionListener = listener;
        }

        @Override
        public int getItemCount() {
            return presets == null ? 0 : presets.size();
        }

        @Override
        public int getItemViewType(int position) {
            // The view type is the style index, so RecyclerView only recycles a holder among items
            // of the same style; that is what lets onBindViewHolder rebind an existing widgetView.
            return presets.get(position).first.style.index;
        }

        /**
         * Does nothing if the mode is unchanged. Otherwise every row is rebound to show or hide
         * its flag, and the activity's selectMode and onEditModeChanged follow. Entering is logged
         * as a show event and leaving as a click.
         */
        public void setSelectMode(boolean newSelectMode) {
            if (selectMode != newSelectMode) {
                selectMode = newSelectMode;
                notifyDataSetChanged();
                if (selectionListener != null) {
                    MainActivity activity = ((MainActivityHolder) selectionListener).activity;
                    activity.selectMode = newSelectMode;
                    activity.onEditModeChanged(newSelectMode);
                }
                if (newSelectMode) {
                    Bundle bundle = BundleUtils.createBundle("preset_page", "delete_btn");
                    Analytics.logEvent(MagicWidgetsApplication.appContext, "show", bundle);
                } else {
                    Bundle bundle = BundleUtils.createBundle("preset_page", "exit_delete");
                    Analytics.logEvent(MagicWidgetsApplication.appContext, "click", bundle);
                }
            }
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            PresetHolder presetHolder = (PresetHolder) holder;
            Pair<WidgetConfig, WidgetRender> pair = presets.get(position);
            // A reused widgetView is still this container's child from the last bind, so the
            // container is emptied before the view is added again.
            presetHolder.container.removeAllViews();
            if (pair != null) {
                WidgetRender render = pair.second;
                if (presetHolder.widgetView == null) {
                    // The first bind of a holder builds the view; later binds reuse it and only
                    // rebind data at the 2x2 size.
                    presetHolder.widgetView = render.createSmallView(
                            presetHolder.itemView.getContext(),
                            presetHolder.container);
                } else {
                    render.bindView(presetHolder.widgetView, WidgetSize.SIZE_2X2);
                }
                View widgetView = presetHolder.widgetView;
                if (widgetView != null) {
                    presetHolder.container.addView(widgetView);
                }

                // Outside select mode the flag is reset as well as hidden, so a recycled row
                // cannot carry an old selected state.
                if (selectMode) {
                    presetHolder.selectFlag.setSelected(selectedPresets.contains(pair));
                    presetHolder.selectFlag.setVisibility(View.VISIBLE);
                } else {
                    presetHolder.selectFlag.setSelected(false);
                    presetHolder.selectFlag.setVisibility(View.GONE);
                }
            }
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.mw_preset_item_layout, parent, false);
            PresetHolder holder;
            // These five timer styles get a TimerPresetHolder and every other style gets a
            // CalendarPresetHolder; both look up the same two views in the same layout.
            if (viewType == WidgetStyle.Timer_Time_Center.index
                    || viewType == WidgetStyle.Timer_Time_MineCenter.index
                    || viewType == WidgetStyle.Timer_Time_Left.index
                    || viewType == WidgetStyle.Timer_Time_TopLeft.index
                    || viewType == WidgetStyle.Timer_Hour_Center.index) {
                holder = new TimerPresetHolder(itemView);
            } else {
                holder = new CalendarPresetHolder(itemView);
            }
            PresetHolder finalHolder = holder;
            itemView.setOnClickListener(v -> {
                // getAdapterPosition is negative while the item is being removed or before layout,
                // and the tap is then ignored.
                int position = finalHolder.getAdapterPosition();
                if (position < 0) return;

                Pair<WidgetConfig, WidgetRender> pair = presets.get(position);
                if (pair == null || pair.first == null) return;

                // Toggles the tapped item. Example: with two selected, tapping one removes it and
                // rebinds only that row. The toolbar then shows a count of one, and delete stays
                // enabled.
                if (selectMode) {
                    if (selectedPresets.contains(pair)) {
                        selectedPresets.remove(pair);
                    } else {
                        selectedPresets.add(pair);
                        Analytics.logPresetSelected();
                    }
                    notifyItemChanged(position);
                    refreshToolbarCount();
                } else {
                    WidgetEditActivity.startWithPreset(parent.getContext(), pair.first);
                    Analytics.logPresetClicked();
                }
            });
            itemView.setOnLongClickListener(v -> {
                int position = finalHolder.getAdapterPosition();
                if (position < 0) return false;

                Pair<WidgetConfig, WidgetRender> pair = presets.get(position);
                if (pair == null || pair.first == null) return false;

                // A long press outside select mode starts it with only the pressed item selected,
                // and consumes the press so no click toggles that item off again; inside select
                // mode it changes nothing and returns false.
                if (!selectMode) {
                    selectedPresets.clear();
                    selectedPresets.add(pair);
                    setSelectMode(true);
                    return true;
                }
                return false;
            });
            return finalHolder;
        }

        /**
         * Writes the count into the toolbar's delete button when that button is a TextView, and
         * enables the button only for a count above zero. With no listener or no toolbar nothing
         * changes.
         */
        public final void refreshToolbarCount() {
            if (selectionListener != null) {
                int selectedSize = selectedPresets.size();
                MainActivityHolder activityHolder = (MainActivityHolder) selectionListener;
                MWToolbar toolbar = activityHolder.activity.toolbar;
                if (toolbar != null) {
                    String countText = BundleUtils.concatNumber("(", selectedSize, ")");
                    ViewGroup actionContainer = toolbar.alwaysMenuContainer;
                    if (actionContainer != null) {
                        View deleteButton = actionContainer.findViewById(R.id.toolbar_delete_btn);
                        if (deleteButton != null && deleteButton instanceof TextView) {
                            ((TextView) deleteButton).setText(countText);
                        }
                    }
                    MWToolbar currentToolbar = activityHolder.activity.toolbar;
                    boolean enabled = selectedSize > 0;
                    ViewGroup currentContainer = currentToolbar.alwaysMenuContainer;
                    if (currentContainer != null) {
                        View deleteButton = currentContainer.findViewById(R.id.toolbar_delete_btn);
                        if (deleteButton != null) {
                            deleteButton.setEnabled(enabled);
                        }
                    }
                }
            }
        }

        /**
         * Only the selection and toolbar are reset here; row flags change at the next rebind, such
         * as the notifyDataSetChanged after a reload.
         */
        public void clearSelection() {
            selectedPresets.clear();
            refreshToolbarCount();
        }

        public abstract class PresetHolder extends RecyclerView.ViewHolder {
            public View widgetView;
            public ViewGroup container;
            public ImageView selectFlag;

            public PresetHolder(@NonNull View itemView) {
                super(itemView);
                container = itemView.findViewById(R.id.container);
                selectFlag = itemView.findViewById(R.id.select_flag);
            }
        }

        public class CalendarPresetHolder extends PresetHolder {
            public CalendarPresetHolder(@NonNull View itemView) {
                super(itemView);
            }
        }

        public class TimerPresetHolder extends PresetHolder {
            public TimerPresetHolder(@NonNull View itemView) {
                super(itemView);
            }
        }
    }

    /**
     * Declares no methods; the adapter reaches the activity by casting the listener to
     * MainActivityHolder.
     */
    public interface SelectionListener {
    }
}
