/*
 * Builds a debug settings screen in code: a toolbar over a RecyclerView whose rows come from
 * DebugItem objects, here a single row that lets a tester type an MCC+MNC operator code. onCreate
 * builds the items, indexes them by id in itemsById and attaches SettingAdapter, which reads the
 * shared items list on every bind. Turning the row's switch on opens a dialog whose confirm button
 * stores the code in DebugPrefs, and turning it off clears the stored value. Both paths end in
 * updateItemSubtitle, which edits the item's detail and asks the adapter to rebind that one row.
 */
package com.telnerex.magicwidgets.debug;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huaji.aawe.R;
import com.telnerex.magicwidgets.base.ui.MWToolbar;
import com.telnerex.magicwidgets.base.ui.MwSwitchButton;

import androidx.appcompat.app.AppCompatActivity;

import app.ui.widget.BaseDialog;
import app.debug.DebugClickListener;
import app.debug.DebugItem;
import app.debug.DebugPrefs;
import app.util.ui.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

public class DebugActivity extends AppCompatActivity {
    public RecyclerView recyclerView;
    public SettingAdapter adapter;
    /**
     * Maps each item's type id to the item, so callbacks that only know an id can find it. It is
     * filled in onCreate and read by updateItemSubtitle.
     */
    public SparseArray<DebugItem> itemsById = new SparseArray<>();
    /**
     * Row source for the adapter. onCreate replaces this empty list, and positions in it are the
     * adapter positions passed to notifyItemChanged.
     */
    public List<DebugItem> items = new ArrayList<>();

    /**
     * Caches the row's child views once per inflated row, so binding does not repeat findViewById.
     * The adapter checks only lineView for null.
     */
    public class SettingViewHolder extends RecyclerView.ViewHolder {
        public ImageView arrowView;
        public TextView titleView;
        public TextView subtitleView;
        public TextView summaryView;
        public View lineView;
        public ImageView iconView;
        public MwSwitchButton switchView;
        public View dotView;

        public SettingViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.setting_item_title);
            subtitleView = itemView.findViewById(R.id.setting_item_subtitle);
            summaryView = itemView.findViewById(R.id.setting_item_summary);
            iconView = itemView.findViewById(R.id.setting_item_icon);
            switchView = itemView.findViewById(R.id.setting_item_switch);
            lineView = itemView.findViewById(R.id.setting_item_line);
            arrowView = itemView.findViewById(R.id.setting_item_right_arrow);
            dotView = itemView.findViewById(R.id.setting_item_dot);
        }
    }

    public class SettingAdapter extends RecyclerView.Adapter {
        /**
         * Created along with the adapter, so every row it inflates uses the activity as context.
         */
        public LayoutInflater inflater = LayoutInflater.from(DebugActivity.this);

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Passing parent with attachToRoot false lets the row take its layout params from the
            // RecyclerView without being added to it, since the RecyclerView attaches rows itself.
            View itemView = inflater.inflate(R.layout.mw_setting_item_layout, parent, false);
            return new SettingViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            SettingViewHolder holder = (SettingViewHolder) viewHolder;
            DebugItem item = items.get(position);

            // Every property is set on each bind, in both branches of each choice, because holders
            // are reused for other positions and would otherwise keep the previous row's state.
            holder.itemView.setBackgroundResource(item.backgroundResId);
            // bind title
            holder.titleView.setText(item.title);
            // bind subtitle
            if (TextUtils.isEmpty(item.summary)) {
                // summary feeds the subtitle view and detail feeds the summary view. An empty or
                // null string hides the view, so clearing detail removes that line.
                holder.subtitleView.setVisibility(View.GONE);
            } else {
                holder.subtitleView.setVisibility(View.VISIBLE);
                holder.subtitleView.setText(item.summary);
            }
            // bind summary
            if (TextUtils.isEmpty(item.detail)) {
                holder.summaryView.setVisibility(View.GONE);
            } else {
                holder.summaryView.setVisibility(View.VISIBLE);
                holder.summaryView.setText(item.detail);
            }
            // bind icon
            holder.iconView.setImageResource(item.iconResId);

            // bind switch
            if (item.hasSwitch) {
                holder.switchView.setVisibility(View.VISIBLE);
                holder.switchView.setChecked(item.switchOn);
                holder.switchView.setOnCheckedChangeListener(item.switchListener);
                // Switch rows get a checked listener on the switch and a DebugClickListener, built
                // from this holder and item, for taps on the row. Plain rows take the item's own
                // clickListener.
                holder.itemView.setOnClickListener(new DebugClickListener(holder, item));
            } else {
                holder.switchView.setVisibility(View.GONE);
                holder.itemView.setOnClickListener(item.clickListener);
            }
            // bind right arrow
            if (item.hasArrow) {
                holder.arrowView.setVisibility(View.VISIBLE);
            } else {
                holder.arrowView.setVisibility(View.GONE);
            }
            // bind red dot
            if (item.hasRedDot) {
                holder.dotView.setVisibility(View.VISIBLE);
            } else {
                holder.dotView.setVisibility(View.GONE);
            }
            View lineView = holder.lineView;
            // The line view is optional in the layout, and a missing one skips the rule changes.
            if (lineView != null) {
                RelativeLayout.LayoutParams lineParams = (RelativeLayout.LayoutParams) lineView.getLayoutParams();
                // Expanded rows drop the ALIGN_LEFT rule; other rows start the line at the title's
                // left edge. Both branches run on every bind, so a recycled holder never keeps the
                // other state.
                if (item.expanded) {
                    lineParams.removeRule(RelativeLayout.ALIGN_LEFT);
                } else {
                    lineParams.addRule(RelativeLayout.ALIGN_LEFT, R.id.setting_item_title);
                }
            }
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        LinearLayout contentView = new LinearLayout(this);
        contentView.setOrientation(LinearLayout.VERTICAL);
        // The toolbar is 50dp tall and the list below takes the rest of the height. The whole
        // hierarchy is built in code rather than from a layout file.
        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.dpToPx(this, 50.0f));
        MWToolbar toolbar = new MWToolbar(this, null);
        toolbar.setTitle("测试工具");
        toolbar.setBackButtonVisible(true);
        contentView.addView(toolbar, titleParams);

        recyclerView = new RecyclerView(this);
        LinearLayout.LayoutParams recyParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        contentView.addView(recyclerView, recyParam);

        setContentView(contentView);

        ArrayList<DebugItem> debugItems = new ArrayList<>();

        // A non-null stored code means manual input is active: the switch starts on and the code
        // shows as the row's detail. Null leaves the switch off and the detail line hidden.
        String op = DebugPrefs.getInstance(this).getNumber();
        DebugItem manualOpItem = new DebugItem(R.id.setting_item_debug_input_op_manually);
        manualOpItem.iconResId = R.drawable.mw_edit_icon;
        manualOpItem.title = "手动输入网络运营商MCC+MNC";
        manualOpItem.hasSwitch = true;
        manualOpItem.switchOn = (op != null);
        manualOpItem.detail = op;
        // toggleListener holds the activity's reaction to a toggle. The switch's own listener
        // hands it, with the button and new state, to the item's setSwitchState instead of calling
        // onManualInputToggled directly.
        MwSwitchButton.CheckedChangeListener toggleListener = (buttonView, checked) ->
                onManualInputToggled(R.id.setting_item_debug_input_op_manually, checked);
        manualOpItem.switchListener = (buttonView, checked) ->
                manualOpItem.setSwitchState(toggleListener, buttonView, checked);
        debugItems.add(manualOpItem);

        // Indexing must follow this assignment, because itemsById and items have to hold the same
        // objects for indexOf in updateItemSubtitle to find them.
        items = debugItems;
        // index items by their id
        for (DebugItem item : items) {
            itemsById.put(item.type, item);
        }

        adapter = new SettingAdapter();
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // Clears any view animation set on the list.
        recyclerView.setAnimation(null);
    }

    // input confirm callback
    public void onInputConfirmed(EditText editor, BaseDialog dialog, View confirm) {
        // Blank or missing text keeps the non-cancelable dialog open and shows a toast. Otherwise
        // the text is saved under KEY_NO, the dialog closes and the row's detail shows the new
        // value; for example, typing 12345 makes 12345 appear under the title.
        Editable editable = editor.getText();
        if (editable != null && !TextUtils.isEmpty(editable.toString())) {
            // save input value
            String op = editable.toString();
            DebugPrefs.getInstance(getApplicationContext()).putString(DebugPrefs.KEY_NO, op);
            dialog.dismiss();
            updateItemSubtitle(R.id.setting_item_debug_input_op_manually, op);
        }else{
            Toast.makeText(DebugActivity.this, "must input op!", Toast.LENGTH_SHORT).show();
        }
    }

    // input item toggle callback
    public final void onManualInputToggled(int type, boolean on) {
        // Only the manual operator row is handled, and any other id does nothing.
        if (type == R.id.setting_item_debug_input_op_manually) {
            if (on) {
                BaseDialog dialog = new BaseDialog(this);
                View content = LayoutInflater.from(this).inflate(R.layout.mw_rename_dialog_layout, null, false);
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                content.setLayoutParams(params);
                EditText editor = content.findViewById(R.id.et_name_editor);
                View confirm = content.findViewById(R.id.confirm_button);
                // The lambda captures this editor and dialog, so confirm reads the text from, and
                // closes, the same dialog it was built for.
                confirm.setOnClickListener((v) -> onInputConfirmed(editor, dialog, v));
                // if saved op, show it.
                String op = DebugPrefs.getInstance(this).getNumber();
                // A saved code is prefilled so the tester can edit it. Without one, the field
                // shows a hint instead.
                if (op != null) {
                    editor.setText(op);
                } else {
                    editor.setHint("input MCC+MNC");
                }

                dialog.setContent(content);
                // Back presses and outside taps do not close the dialog, so it is dismissed only
                // by a confirm with non-empty text.
                dialog.setCancelable(false);
                dialog.show();
            }else {
                // clear saved op
                DebugPrefs.getInstance(this).putString(DebugPrefs.KEY_NO, null);
                // Storing null clears the saved code. Passing null as the text hides the detail
                // line when the row rebinds.
                updateItemSubtitle(R.id.setting_item_debug_input_op_manually, null);
            }
        }
    }

    /**
     * Rewrites the detail of the item with this id and rebinds only that row, using the item's
     * index in items as its adapter position.
     */
    public final void updateItemSubtitle(int type, String text) {
        DebugItem item = itemsById.get(type);

        item.detail = text;

        int idx = items.indexOf(item);
        adapter.notifyItemChanged(idx);
    }
}
