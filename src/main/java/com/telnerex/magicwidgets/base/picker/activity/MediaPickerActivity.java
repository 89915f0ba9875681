/*
 * Hosts a two-page media picker, with the online page at 0 and the local page at 1, and keeps the
 * tabs in step with the pager. Results leave through the static pickCallback rather than
 * setResult, and the static pickInterceptor may veto any pick. Both fragments report picks through
 * static hooks that point at onMediaSelected. In single-select mode a pick either finishes at once
 * or, when a crop ratio was given, opens CropPartActivity under request code 10000, whose saved
 * file comes back through onActivityResult. Back and onDestroy both call PickerReset.reset.
 */
package com.telnerex.magicwidgets.base.picker.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.huaji.aawe.R;
import com.telnerex.magicwidgets.MagicWidgetsApplication;

import app.base.BaseActivity;
import app.permission.callback.RequestFilter;
import app.permission.callback.ResultCallback;
import app.picker.adapter.PickerAdapter;
import app.media.picker.LocalPickerFragment;
import app.media.picker.OnlinePickerFragment;
import app.picker.model.MediaItem;
import app.ui.main.Analytics;
import storage.DirectoryUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MediaPickerActivity extends BaseActivity implements View.OnClickListener {

    public ViewPager viewPager;
    public View localTab;
    public View onlineTab;

    /**
     * Set from outside this class: pickInterceptor can veto a pick and pickCallback receives the
     * final list or null; both are cleared in onDestroy.
     */
    public static RequestFilter pickInterceptor;
    public static ResultCallback pickCallback;

    public boolean singleSelect;
    public boolean multiSelect;
    /**
     * The default of -1 means no cropping; any value of 0 or above sends a single pick through
     * CropPartActivity.
     */
    public float cropRatio;
    public int function;
    public int dataType;
    public PickerPagerAdapter pagerAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        boolean valid = true;
        if (intent != null) {
            dataType = intent.getIntExtra("data_type", -1);
            function = intent.getIntExtra("function", -1);

            // A data_type or function left at the default -1, or an absent intent, closes the
            // picker before any layout is set.
            if (dataType != -1 && function != -1) {
                intent.getIntExtra("max_count", -1);
                intent.getIntExtra("min_count", -1);
                singleSelect = intent.getBooleanExtra("single_select", false);
                multiSelect = intent.getBooleanExtra("multi_select", false);
                cropRatio = intent.getFloatExtra("crop_ratio", -1f);
            } else {
                valid = false;
            }
        } else {
            valid = false;
        }
        if (!valid) {
            finish();
            return;
        }

        setContentView(R.layout.mw_activity_picker);
        onlineTab = findViewById(R.id.online);
        localTab = findViewById(R.id.local);
        onlineTab.setOnClickListener(this);
        localTab.setOnClickListener(this);
        findViewById(R.id.back).setOnClickListener(this);

        // The online tab starts selected to match page 0, which is set just below.
        onlineTab.setSelected(true);
        // The full extras bundle becomes the arguments of both fragments.
        pagerAdapter = new PickerPagerAdapter(getSupportFragmentManager(), getIntent().getExtras());
        viewPager = findViewById(R.id.viewpager);
        viewPager.setAdapter(pagerAdapter);
        // The adapter doubles as the page listener that syncs the tab highlight and logs page
        // shows.
        viewPager.addOnPageChangeListener(pagerAdapter);
        viewPager.setCurrentItem(0);

        Bundle bundle = new Bundle();
        bundle.putString("page", "image_picker_page");
        Analytics.logEvent(MagicWidgetsApplication.appContext, "show", bundle);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 10000 is the request code used when starting CropPartActivity; only a successful crop
        // with a non-null output_path is delivered, as one MediaItem carrying just that path, and
        // any other result leaves the picker open.
        if (requestCode == 10000 && resultCode == RESULT_OK && data != null) {
            String path = data.getStringExtra("output_path");
            if (path == null) {
                return;
            }
            MediaItem mediaItem = new MediaItem();
            mediaItem.path = path;
            finishWithResult(Collections.singletonList(mediaItem));
        }
    }

    @Override
    public void onBackPressed() {
        // The callback receives null to signal that nothing was picked, then the picker closes.
        PickerReset.reset();
        if (pickCallback != null) {
            pickCallback.onResult(null);
        }
        finish();
    }

    @Override
    public void onClick(View v) {
        // The tabs map to pages 0 and 1; back goes through onBackPressed so the callback receives
        // null.
        if (v.getId() == R.id.online) {
            viewPager.setCurrentItem(0);
        } else if (v.getId() == R.id.local) {
            viewPager.setCurrentItem(1);
        } else if (v.getId() == R.id.back) {
            onBackPressed();
        }
    }

    /**
     * Page indexes follow the order of the fragments list: online at 0, local at 1.
     */
    public class PickerPagerAdapter extends FragmentPagerAdapter implements ViewPager.OnPageChangeListener {

        public List<Fragment> fragments = new ArrayList<>(2);
        public OnlinePickerFragment onlineFragment;
        public LocalPickerFragment localFragment;

        public PickerPagerAdapter(FragmentManager fm, Bundle arguments) {
            // With this behaviour only the current page's fragment is resumed; the other stays at
            // most started.
            super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
            OnlinePickerFragment onlineFragment = new OnlinePickerFragment();
            onlineFragment.setArguments(arguments);
            this.onlineFragment = onlineFragment;
            // These hooks are static on the fragment classes, so picks from both pages reach
            // whichever activity built the last adapter.
            OnlinePickerFragment.sharedCallback = MediaPickerActivity.this::onMediaSelected;
            fragments.add(onlineFragment);

            LocalPickerFragment localFragment = new LocalPickerFragment();
            localFragment.setArguments(arguments);
            this.localFragment = localFragment;
            LocalPickerFragment.requestFilter = MediaPickerActivity.this::onMediaSelected;
            fragments.add(localFragment);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            onlineTab.setSelected(position == 0);
            localTab.setSelected(position == 1);

            // 事件名：show
            // 事件目的：在线图片、本地图片子页面显示
            // 在tab切换时，吐出子页面show事件
            if (position == 0) {
                Bundle bundle = new Bundle();
                bundle.putString("page", "image_picker_online_page");
                Analytics.logEvent(MagicWidgetsApplication.appContext, "show", bundle);
            } else if (position == 1) {
                Bundle bundle = new Bundle();
                bundle.putString("page", "image_picker_local_page");
                Analytics.logEvent(MagicWidgetsApplication.appContext, "show", bundle);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }

    /**
     * Returns false only when the interceptor vetoes the pick, and true otherwise, even when
     * nothing else happens, as in multi-select mode. The mode comes from this activity's own
     * singleSelect; the parameters are only passed on to the interceptor. In single-select mode
     * the item is added to the given list. Then either that list is returned at once or the file
     * goes to cropping, and if the crop directory is unavailable nothing further happens.
     */
    public boolean onMediaSelected(List<MediaItem> selectItems, MediaItem mediaItem, boolean singleSelect, boolean multiSelect) {
        RequestFilter filter = pickInterceptor;
        if (filter != null && !filter.shouldRequest(selectItems, mediaItem, singleSelect, multiSelect)) {
            return false;
        }
        if (this.singleSelect) {
            selectItems.add(mediaItem);

            if (cropRatio >= 0) {
                final String cropImageDirectory = DirectoryUtils.getDirectory("/CropImage");
                if (cropImageDirectory != null) {
                    File sourceFile = new File(mediaItem.path);
                    // The target appends the current time in milliseconds to the source file name,
                    // so a.jpg becomes a.jpg_ followed by the millis and repeated crops of one
                    // file get distinct names; 9 is passed as the zoom limit.
                    String target = cropImageDirectory + File.separator
                            + sourceFile.getName() + "_" + System.currentTimeMillis();
                    CropPartActivity.start(this, mediaItem.path, cropRatio, 9f, 10000, target);
                }
            } else {
                finishWithResult(selectItems);
            }
        }
        return true;
    }

    /**
     * A null result is replaced by the local page's selected items only when the local page is
     * showing and its adapter exists; on the online page the callback still receives null. The
     * callback runs before the activity finishes.
     */
    public final void finishWithResult(List<MediaItem> result) {
        if (result == null) {
            // Fall back to the items selected on the local page
            List<MediaItem> selected = null;
            if (viewPager.getCurrentItem() != 0) {
                PickerAdapter adapter = pagerAdapter.localFragment.adapter;
                if (adapter != null) {
                    selected = adapter.selectedItems;
                }
            }
            result = selected;
        }
        if (pickCallback != null) {
            pickCallback.onResult(result);
        }
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cleared so the static fields do not keep the caller's objects, nor the fragments' hooks
        // this activity, after this picker is gone.
        pickInterceptor = null;
        pickCallback = null;
        PickerReset.reset();
    }
}
