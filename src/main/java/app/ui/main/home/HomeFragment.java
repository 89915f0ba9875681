/*
 * Builds the home screen as a vertical list of three fixed rows: a custom-widget entry, then one
 * horizontal template strip each for calendar and timer widgets. Each item value doubles as its
 * view type, so onCreateViewHolder builds a different holder per row and does all the wiring
 * there, leaving binding empty. The template strips share the fragment-scoped TemplatesViewModel,
 * hide themselves when they report zero templates, and send click events to Analytics. The root
 * view is built once and reused when the view is recreated.
 */
package app.ui.main.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huaji.aawe.R;
import com.telnerex.magicwidgets.MagicWidgetsApplication;
import com.telnerex.magicwidgets.edit.WidgetEditActivity;
import com.telnerex.magicwidgets.main.home.AllTemplatesActivity;
import com.telnerex.magicwidgets.main.home.ui.HomeTemplatesListView;

import app.template.model.TemplatesViewModel;
import app.ui.main.Analytics;
import app.util.ui.DisplayUtils;
import app.widget.core.WidgetType;

import java.util.ArrayList;
import java.util.List;

public class HomeFragment extends Fragment {

    public TemplatesViewModel viewModel;

    public View rootView;

    public RecyclerView recyclerView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Scoped to this fragment, so the same model instance survives configuration changes and
        // is handed to every template strip.
        viewModel = new ViewModelProvider(this).get(TemplatesViewModel.class);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The view tree is built only on the first call; later calls return the same cached view,
        // which keeps the adapter and its holders.
        if (null == rootView) {
            rootView = inflater.inflate(R.layout.mw_home_fragment, container, false);
            recyclerView = rootView.findViewById(R.id.home_recyclerview);
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            // The values 0, 1 and 2 become view types read by getItemViewType and
            // onCreateViewHolder, and their order is the row order.
            List<Integer> items = new ArrayList<>(3);
            items.add(0); // custom widget entry
            items.add(1); // calendar
            items.add(2); // timer
            recyclerView.setAdapter(new TemplateAdapter(items));
        }
        // A cached view may still be attached to its previous container, and Android refuses to
        // add a view that already has a parent, so it is detached before being returned.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (null != parent) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    public class TemplateAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        public LayoutInflater inflater;

        public List<Integer> items;

        public TemplateAdapter(List<Integer> items) {
            // Uses the fragment's context at construction, so the adapter must be created while
            // the fragment is attached, as onCreateView does.
            this.inflater = LayoutInflater.from(getContext());
            this.items = items;
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public int getItemViewType(int position) {
            // Returns the stored value itself, so the row holding 2 gets view type 2 and becomes
            // the timer strip.
            return items.get(position);
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder viewHolder;
            if (viewType == 0) {
                View headerView = inflater.inflate(R.layout.mw_home_custom_item_layout, parent, false);
                headerView.setOnClickListener(this::onCustomClick);
                viewHolder = new HeaderViewHolder(headerView);
            } else if (viewType == 1){
                View calendarView = inflater.inflate(R.layout.mw_home_templatelist_item_layout, parent, false);
                viewHolder = new TemplatesViewHolder(calendarView, WidgetType.Calendar,
                        R.string.mw_style_type_calendar);
            } else if (viewType == 2){
                View timerView = inflater.inflate(R.layout.mw_home_templatelist_item_layout, parent, false);
                viewHolder = new TemplatesViewHolder(timerView, WidgetType.Timer,
                        R.string.mw_style_type_timer);
            } else {
                throw new IllegalArgumentException("Unknown viewType " + viewType);
            }
            return viewHolder;
        }

        /**
         * Left empty because each holder is fully set up when it is created and every row has its
         * own view type, so no row needs new content bound.
         */
        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        }

        private void onCustomClick(View customView) {
            WidgetEditActivity.start(getContext());

            Bundle params = new Bundle();
            params.putString("home_page", "btn_custom");
            Analytics.logEvent(MagicWidgetsApplication.appContext, "click",
                    params);
        }

    }

    /**
     * Needs no fields: the custom row's click handler is attached to the view before this holder
     * wraps it.
     */
    public static class HeaderViewHolder extends RecyclerView.ViewHolder {

        public HeaderViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    public class TemplatesViewHolder extends RecyclerView.ViewHolder {

        public TemplatesViewHolder(@NonNull View itemView, WidgetType type, int titleId) {
            super(itemView);
            HomeTemplatesListView listView = itemView.findViewById(R.id.templates_recyclerview);
            listView.setLayoutManager(new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.HORIZONTAL, false));
            listView.setup(type, HomeFragment.this, viewModel);

            // Cards are 120 dp wide with 7 dp margins, converted to pixels for the current screen
            // density.
            listView.setCardWidth(DisplayUtils.dpToPx(itemView.getContext(), 120f));
            listView.setCardMargin(DisplayUtils.dpToPx(itemView.getContext(), 7f));

            listView.setOnTemplatesUpdateListener((count) -> {
                // A strip that reports zero templates is collapsed with GONE so it takes no space;
                // any positive count shows it again.
                int visibility = count > 0 ? View.VISIBLE : View.GONE;
                updateVisibility(itemView, visibility);
            });

            TextView typeView = itemView.findViewById(R.id.widget_type);
            typeView.setText(titleId);
            // The all-templates button carries this row's widget type, so the calendar row opens
            // the calendar list.
            itemView.findViewById(R.id.all_templates).setOnClickListener((v) -> onAllTemplatesClick(itemView, type, v));

            listView.setOnTemplatesItemClickListener(new HomeTemplatesListView.TemplateItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    String widgetType = type.name();

                    Bundle params = new Bundle();
                    // The value joins the enum name and the item position, so the item at position
                    // 2 in the calendar row logs Calendar_2.
                    params.putString("home_page_widget", widgetType +"_" + position);
                    Analytics.logEvent(MagicWidgetsApplication.appContext, "click",
                            params);

                }

                @Override
                public void onUseClick(int position) {
                    Analytics.logTemplateUseClick(type.name(), position);
                }

                @Override
                public void onCloseClick(int position) {
                    Bundle params = new Bundle();
                    params.putString("preview_dialog_page", "btn_close");
                    Analytics.logEvent(MagicWidgetsApplication.appContext, "click", params);
                }

                @Override
                public void onEditClick(int position) {
                    Analytics.logTemplateEditClick(type.name(), position);
                }
            });
        }

        /**
         * Starts the full template list for this row's type and logs btn_all_ plus the type name,
         * such as btn_all_Timer.
         */
        private void onAllTemplatesClick(View view, WidgetType widgetType, View clicked) {
            AllTemplatesActivity.start(view.getContext(), widgetType);
            Bundle params = new Bundle();
            params.putString("home_page", "btn_all_" + widgetType.name());
            Analytics.logEvent(MagicWidgetsApplication.appContext, "click",
                    params);
        }

        private void updateVisibility(View itemView, int visibility) {
            itemView.setVisibility(visibility);
            // Asks the outer list to refresh after a row's visibility changes, so the layout
            // reflects the shown or hidden row.
            recyclerView.getAdapter().notifyDataSetChanged();
        }
    }
}
