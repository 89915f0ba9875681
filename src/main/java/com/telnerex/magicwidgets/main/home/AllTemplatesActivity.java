/*
 * Shows every template of one widget type in a two-column grid. start passes the type as its enum
 * name in the "widget_type" extra, and onCreate turns it back with valueOf. The list view gets its
 * card size and click listener before setup, which receives the type, this activity as owner and a
 * TemplatesViewModel scoped to it.
 */
package com.telnerex.magicwidgets.main.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;

import com.huaji.aawe.R;
import com.telnerex.magicwidgets.base.ui.MWToolbar;
import com.telnerex.magicwidgets.main.home.ui.HomeTemplatesListView;

import app.base.BaseActivity;
import app.template.model.TemplatesViewModel;
import app.ui.main.home.TemplateClickListener;
import app.util.ui.DisplayUtils;
import app.widget.core.WidgetType;

/**
 * All templates of one widget type, two cards a row; the next page loads when the list is
 * scrolled near its end.
 */
public class AllTemplatesActivity extends BaseActivity {

    public WidgetType widgetType;
    public HomeTemplatesListView listView;

    public static void start(Context context, WidgetType type) {
        Intent intent = new Intent(context, AllTemplatesActivity.class);
        // onCreate needs this extra; WidgetType.valueOf throws on a null or unknown name.
        intent.putExtra("widget_type", type.name());
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mw_activity_all_templates);
        widgetType = WidgetType.valueOf(getIntent().getStringExtra("widget_type"));

        MWToolbar toolbar = findViewById(R.id.toolbar);
        // Every type other than Timer gets the calendar title.
        toolbar.setTitle(widgetType == WidgetType.Timer ? R.string.mw_style_type_timer : R.string.mw_style_type_calendar);
        toolbar.setBackButtonVisible(true);

        listView = findViewById(R.id.templates_recyclerview);
        listView.setLayoutManager(new GridLayoutManager(this, 2));
        int margin = DisplayUtils.dpToPx(this, 7f);
        listView.setCardMargin(margin);
        // Half the screen minus a margin on each side. For example, on a 1080 px screen where 7 dp
        // is 21 px, each card is 540 − 42 = 498 px.
        listView.setCardWidth(DisplayUtils.getScreenWidth(this) / 2 - 2 * margin);
        listView.setOnTemplatesItemClickListener(new TemplateClickListener(this, widgetType));
        // Called last, so the sizes and the click listener are already in place when the list
        // starts loading.
        listView.setup(widgetType, this, new ViewModelProvider(this).get(TemplatesViewModel.class));
    }
}
