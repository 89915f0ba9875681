/*
 * A card-styled toolbar inflated from a layout with a title, a back button, a row of
 * always-visible buttons and an overflow button. setMenu splits the items: alwaysShown ones become
 * buttons in that row right away, and the rest go into menuItems and mark the popup dirty.
 * onPopMenuClick builds the popup once, rebuilds its rows only when dirty, then shows it under the
 * overflow button. Back clicks go to the set listener, otherwise to the hosting Activity.
 */
package com.telnerex.magicwidgets.base.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import app.util.ui.DisplayUtils;
import app.util.log.Logger;

import com.huaji.aawe.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 工具栏控件
 */
public class MWToolbar extends CardView {

    /**
     * Only the overflow items that setMenu keeps; the always-shown ones live as views in
     * alwaysMenuContainer.
     */
    public List<MenuItem> menuItems = new ArrayList<>();
    public PopupWindow popupWindow;

    public View popupMenuButton;

    public TextView titleView;

    public LinearLayout popupContent, alwaysMenuContainer;

    public View backButton;

    public MWToolbar(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        FrameLayout.inflate(context, R.layout.mw_toolbar_layout, this);
        titleView = findViewById(R.id.mw_toolbar_title);
        popupMenuButton = findViewById(R.id.mw_toolbar_pop_menu_btn);
        popupMenuButton.setOnClickListener(this::onPopMenuClick);
        backButton = findViewById(R.id.mw_toolbar_back);
        alwaysMenuContainer = findViewById(R.id.mw_toolbar_always_menu_container);
        backButton.setOnClickListener(this::onBackClick);
    }

    /**
     * True when menuItems changed since the popup rows were last built.
     */
    public boolean menuDirty;

    public void onPopMenuClick(View view) {
        Context ctx = getContext();
        // The popup is created on the first click, focusable and wrapping its content, and is kept
        // for later clicks.
        if (popupWindow == null) {
            menuDirty = true;
            popupContent = new LinearLayout(ctx);
            popupContent.setOrientation(LinearLayout.VERTICAL);
            popupWindow = new PopupWindow(popupContent, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
            popupWindow.setBackgroundDrawable(ContextCompat.getDrawable(ctx, R.drawable.mw_toolbar_pop_menu_bg));
            popupWindow.setElevation(DisplayUtils.dpToPx(getContext(), 10));
        }
        if (menuDirty) {
            menuDirty = false;
            popupContent.removeAllViews();
            // Each row runs its item's action and then closes the popup.
            for (MenuItem item : menuItems) {
                if (item.alwaysShown)
                    continue;
                View itemView = LayoutInflater.from(ctx).inflate(R.layout.mw_toolbar_pop_menu_item, null);
                ImageView icon = itemView.findViewById(R.id.menu_item_icon);
                icon.setImageResource(item.iconRes);
                TextView text = itemView.findViewById(R.id.menu_item_text);
                text.setText(item.titleRes);
                itemView.setOnClickListener(v -> {
                    item.action.run();
                    popupWindow.dismiss();
                });
                popupContent.addView(itemView);
            }
        }
        int[] pos = new int[2];
        popupMenuButton.getLocationInWindow(pos);
        // measure(0, 0) asks for the natural size, which is needed before showing to place the
        // popup; x then puts its right edge 12 dp from the screen's right edge, because START
        // gravity lines the popup's left up with the button, and y lifts it 10 dp.
        popupContent.measure(0, 0);
        int x = DisplayUtils.getScreenWidth(getContext()) - popupContent.getMeasuredWidth() - pos[0] - DisplayUtils.dpToPx(getContext(), 12);
        int y = -DisplayUtils.dpToPx(getContext(), 10);
        popupWindow.showAsDropDown(popupMenuButton, x, y, Gravity.START);
        // The more listener is notified after the popup is already showing.
        if (moreListener != null)
            moreListener.onClick(view);
    }

    public void onBackClick(View view) {
        // A set listener takes priority, then the Activity's back handling; otherwise only a
        // warning is logged when logging is enabled.
        if (backListener != null) {
            backListener.onClick(view);
        } else if (getContext() instanceof Activity) {
            ((Activity) getContext()).onBackPressed();
        } else if (Logger.enabled) {
            Log.w("MagicWidgets", Logger.buildMessage("MWToolbar", "The back button should set the click event"));
        }
    }

    public OnClickListener backListener;

    public void setBackButtonListener(OnClickListener l) {
        this.backListener = l;
    }

    public void setBackButtonVisible(boolean show) {
        backButton.setVisibility(show ? VISIBLE : GONE);
    }

    public void setMenu(List<MenuItem> menu) {
        // Both lists are cleared first, so each call replaces the menu rather than adding to it.
        menuDirty = true;
        menuItems.clear();
        alwaysMenuContainer.removeAllViews();
        if (menu != null && !menu.isEmpty()) {
            for (MenuItem item : menu) {
                if (item.alwaysShown) {
                    Context ctx = getContext();
                    View button;
                    // Wrap-content with a weight of 16; text buttons are then set to a fixed 30 dp
                    // height.
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 16);
                    // An item with an icon and no title becomes a plain image button; any other
                    // item becomes a text button with an optional icon on its left.
                    if (item.iconRes > 0 && item.titleRes < 0) {
                        ImageView imageView = new ImageView(ctx);
                        button = imageView;
                        imageView.setId(item.id);
                        imageView.setImageResource(item.iconRes);
                    } else {
                        TextView textButton = new TextView(ctx);
                        textButton.setId(item.id);
                        textButton.setGravity(Gravity.CENTER);
                        textButton.setPadding(DisplayUtils.dpToPx(ctx, 10), 0, DisplayUtils.dpToPx(ctx, 10), 0);
                        textButton.setTextSize(14);
                        textButton.setTextColor(Color.WHITE);
                        textButton.setBackgroundResource(R.drawable.mw_toolbar_text_btn_selector);
                        if (item.iconRes > 0) {
                            Drawable icon = ctx.getDrawable(item.iconRes);
                            if (icon != null)
                                icon.setBounds(0, 0, icon.getIntrinsicWidth(), icon.getIntrinsicHeight());
                            textButton.setCompoundDrawables(icon, null, null, null);
                            textButton.setCompoundDrawablePadding(5);
                        }
                        if (item.titleRes > 0)
                            textButton.setText(item.titleRes);
                        button = textButton;
                        params.height = DisplayUtils.dpToPx(ctx, 30);
                    }
                    params.setMarginEnd(DisplayUtils.dpToPx(ctx, 5));
                    button.setOnClickListener(v -> {
                        item.action.run();
                    });
                    button.setLayoutParams(params);
                    alwaysMenuContainer.addView(button, params);
                } else {
                    menuItems.add(item);
                }
            }
        }
        // The overflow button is hidden when there are no overflow items.
        popupMenuButton.setVisibility(menuItems.isEmpty() ? GONE : VISIBLE);
    }

    public OnClickListener moreListener;

    public void setMoreClickListener(OnClickListener l) {
        this.moreListener = l;
    }


    public void setTitle(int titleId) {
        this.titleView.setText(titleId);
    }

    public void setTitle(CharSequence title) {
        this.titleView.setText(title);
    }

    /**
     * A -1 in id, iconRes or titleRes means that value is not set; action runs on click, whether
     * from the row of buttons or the popup.
     */
    public static class MenuItem {
        public int id = -1;
        public int iconRes = -1;
        public int titleRes = -1;
        public Runnable action;
        public boolean alwaysShown;

        public MenuItem(int id, int iconRes, int titleRes, Runnable action, boolean alwaysShown) {
            this.id = id;
            this.iconRes = iconRes;
            this.titleRes = titleRes;
            this.action = action;
            this.alwaysShown = alwaysShown;
        }
    }


}
