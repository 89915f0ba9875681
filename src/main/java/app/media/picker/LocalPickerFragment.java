/*
 * Shows the device's images, videos or both in a three-column grid, with a folder filter popup.
 * onCreate reads the data type, selection limit and single-select flag from the arguments.
 * onCreateView builds the view once and starts loadMedia, which checks storage permission and
 * starts one or two cursor loaders whose results reach showMedia through MediaLoadedListener.
 * showMedia fills allMedia, displayedMedia and directories, which the grid adapter and the popup's
 * DirectoryAdapter hold by reference. onDirectorySelected refilters displayedMedia from allMedia,
 * and shouldSelect lets the static requestFilter veto selections.
 */
package app.media.picker;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.ListPopupWindow;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.huaji.aawe.R;

import app.core.main.media.permission.PermissionNames;
import app.core.main.media.permission.PermissionUtils;
import app.permission.callback.RequestFilter;
import app.picker.adapter.PickerAdapter;
import app.picker.model.MediaFilter;
import app.picker.model.MediaFolder;
import app.picker.model.MediaItem;
import app.picker.model.MediaLoaderCallbacks;
import app.picker.model.SelectionListener;
import app.media.loader.ImageQuery;
import app.media.loader.VideoQuery;
import app.util.ui.DisplayUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LocalPickerFragment extends Fragment {
    public View rootView;
    /**
     * 0 loads videos, 1 images and 2 both merged; any other value, including the -1 default, loads
     * nothing.
     */
    public int dataType;
    public boolean singleSelect;
    public RecyclerView recyclerView;
    public TextView filterText;
    public View filterLayout;
    public View emptyView;
    public View noPermissionView;
    public ListPopupWindow popupWindow;
    public View coverView;
    /**
     * Every item from the last non-empty load. displayedMedia is the filtered subset the grid
     * adapter renders; both lists are cleared and refilled in place so the adapter keeps the same
     * list object.
     */
    public ArrayList<MediaItem> allMedia = new ArrayList<>();
    public ArrayList<MediaItem> displayedMedia = new ArrayList<>();
    public PickerAdapter adapter;
    /**
     * Height in pixels of one popup row (83dp), used to size the folder popup.
     */
    public int itemHeight;
    /**
     * Static, so one filter is shared by every instance; null means every selection is allowed.
     */
    public static RequestFilter requestFilter;
    /**
     * Folder entries for the popup, with the all entry at index 0 after showMedia;
     * DirectoryAdapter reads this same list.
     */
    public ArrayList<MediaFolder> directories = new ArrayList<>();

    /**
     * Passed to PickerAdapter; -1 when the argument is absent.
     */
    public int maxCount;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            dataType = args.getInt("data_type", -1);
            maxCount = args.getInt("max_count", -1);
            singleSelect = args.getBoolean("single_select", false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is built and loading is started only on the first call; later calls reuse
        // rootView.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.mw_fragment_local_picker, container, false);
            coverView = rootView.findViewById(R.id.new_media_picker_cover);
            recyclerView = rootView.findViewById(R.id.new_media_picker_content);
            recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
            recyclerView.addItemDecoration(new GridSpacingItemDecoration(3, DisplayUtils.dpToPx(rootView.getContext(), 1.44f), false));
            filterLayout = rootView.findViewById(R.id.new_media_picker_filter_layout);
            filterText = rootView.findViewById(R.id.new_media_picker_filter_text);
            filterLayout.setOnClickListener(v -> showDirectoryPopup());
            itemHeight = DisplayUtils.dpToPx(rootView.getContext(), 83f);
            loadMedia();
        }

        // A view can have only one parent, so the cached rootView is detached from its old
        // container before it is returned again.
        ViewGroup parent = (ViewGroup)rootView.getParent();
        if(parent != null) {
            parent.removeView(rootView);
        }

        return rootView;
    }

    public final void loadMedia() {
        // Without storage permission the no-permission view is shown and nothing loads; a grant
        // comes back here through the button or PermissionResultListener.
        if (!PermissionUtils.hasPermissions(getContext(), PermissionNames.STORAGE_PERMISSIONS)) {
            // A ViewStub can be inflated only once, so the inflated view is kept and later calls
            // only make it visible.
            if (noPermissionView == null) {
                ViewStub permissionViewStub = rootView.findViewById(R.id.no_permission_view);
                noPermissionView = permissionViewStub.inflate();
                TextView message = noPermissionView.findViewById(R.id.no_permission_message);
                message.setText(getResources().getString(R.string.mw_request_photo_permission, getString(R.string.app_name)));
                noPermissionView.findViewById(R.id.no_permission_function_btn)
                                .setOnClickListener(v -> {
                                    if (PermissionUtils.hasPermissions(getContext(), PermissionNames.STORAGE_PERMISSIONS)) {
                                        loadMedia();
                                    } else {
                                        PermissionUtils.requestPermissions(getContext(), new PermissionResultListener(this),
                                                PermissionNames.STORAGE_PERMISSIONS);
                                    }
                                });
            }
            noPermissionView.setVisibility(View.VISIBLE);
            return;
        }

        if (dataType == 0) {
            FragmentActivity activity = getActivity();
            MediaLoadedListener listener = new MediaLoadedListener(this);
            // A missing write-storage permission short-circuits to showMedia(null), which shows
            // the empty view.
            if (!PermissionUtils.hasPermissions(activity, "android.permission.WRITE_EXTERNAL_STORAGE")) {
                listener.onItemsLoaded(null);
            } else {
                Bundle bundle = new Bundle();
                bundle.putInt("bundle_type", 0);
                LoaderManager loaderManager = LoaderManager.getInstance(activity);
                VideoQuery query = new VideoQuery(activity);
                // Loader results are posted to the UI thread before they reach showMedia, which
                // touches views.
                SelectionListener callback = medias -> activity.runOnUiThread(() -> listener.onItemsLoaded(medias));
                // Video loads use loader id 0 and image loads use id 1 in the activity's
                // LoaderManager; initLoader reuses a loader already registered under the same id.
                loaderManager.initLoader(0, bundle, new MediaLoaderCallbacks(query, callback));
            }
        } else if (dataType == 1) {
            FragmentActivity activity = getActivity();
            MediaLoadedListener listener = new MediaLoadedListener(this);
            if (!PermissionUtils.hasPermissions(activity, "android.permission.WRITE_EXTERNAL_STORAGE")) {
                listener.onItemsLoaded(null);
            } else {
                Bundle bundle = new Bundle();
                bundle.putInt("bundle_type", 1);
                LoaderManager loaderManager = LoaderManager.getInstance(activity);
                ImageQuery query = new ImageQuery(activity);
                SelectionListener callback = medias -> activity.runOnUiThread(() -> listener.onItemsLoaded(medias));
                loaderManager.initLoader(1, bundle, new MediaLoaderCallbacks(query, callback));
            }
        } else if (dataType == 2) {
            FragmentActivity activity = getActivity();
            MediaLoadedListener listener = new MediaLoadedListener(this);
            if (!PermissionUtils.hasPermissions(activity, "android.permission.WRITE_EXTERNAL_STORAGE")) {
                listener.onItemsLoaded(null);
            } else {
                // videos and images are loaded separately and merged into one list
                boolean[] videosLoaded = {false};
                // Single-element arrays act as mutable flags shared by both callbacks; each
                // callback sets its own flag and checks the other's.
                boolean[] imagesLoaded = {false};
                // Both halves append into this one list, which is delivered once both flags are
                // set.
                ArrayList combined = new ArrayList<>();
                Bundle bundle = new Bundle();
                // Both queries get bundle_type 2, so every merged item carries mediaType 2.
                bundle.putInt("bundle_type", 2);
                LoaderManager videoLoaderManager = LoaderManager.getInstance(activity);
                VideoQuery videoQuery = new VideoQuery(activity);
                SelectionListener videoCallback =
                        medias -> mergeLoaded(videosLoaded, combined, imagesLoaded, listener, activity, medias);
                videoLoaderManager.initLoader(0, bundle, new MediaLoaderCallbacks(videoQuery, videoCallback));
                LoaderManager imageLoaderManager = LoaderManager.getInstance(activity);
                ImageQuery imageQuery = new ImageQuery(activity);
                SelectionListener imageCallback =
                        medias -> mergeLoaded(imagesLoaded, combined, videosLoaded, listener, activity, medias);
                imageLoaderManager.initLoader(1, bundle, new MediaLoaderCallbacks(imageQuery, imageCallback));
            }
        }
    }

    /**
     * One half of the merged load (data_type 2): marks its own list loaded and adds it to
     * combined; once the other half is in too, hands combined, newest first, to the listener on
     * the UI thread.
     */
    public static void mergeLoaded(boolean[] ownLoaded, ArrayList combined, boolean[] otherLoaded,
                                   MediaLoadedListener listener, FragmentActivity activity, ArrayList<MediaItem> medias) {
        ownLoaded[0] = true;
        // A null result still counts as loaded, so the merge completes with only the other half.
        if (medias != null) {
            combined.addAll(medias);
        }
        // Whichever half arrives second triggers the sort and delivery; e.g. if videos come first
        // they only set their flag, and then images see videosLoaded true and deliver.
        if (otherLoaded[0]) {
            // Newest first, the order both queries give by DATE_ADDED.
            Collections.sort((ArrayList<MediaItem>) combined, (a, b) -> Long.compare(b.dateAdded, a.dateAdded));
            activity.runOnUiThread(() -> listener.onItemsLoaded(combined));
        }
    }

    /**
     * Binds folder entries to popup rows, reusing row views through a holder stored in each view's
     * tag.
     */
    public class DirectoryAdapter extends BaseAdapter {

        public class DirectoryViewHolder {
            public ImageView coverView;
            public TextView nameView;
            public TextView countView;

            public DirectoryViewHolder(View view) {
                coverView = view.findViewById(R.id.iv_dir_cover);
                nameView = view.findViewById(R.id.tv_dir_name);
                countView = view.findViewById(R.id.tv_dir_count);
            }
        }

        public List<MediaFolder> directories;

        public DirectoryAdapter(List<MediaFolder> directories) {
            this.directories = directories;
        }

        @Override
        public int getCount() {
            return directories.size();
        }

        @Override
        public Object getItem(int position) {
            return directories.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Position serves as the id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            DirectoryViewHolder holder;
            // New rows are inflated once and their holder is saved in the tag; recycled rows take
            // the holder back from it.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext())
                                            .inflate(R.layout.mw_picker_item_directory, parent, false);
                holder = new DirectoryViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (DirectoryViewHolder) convertView.getTag();
            }

            MediaFolder directory = directories.get(position);
            // coverPath is the path of the first item seen in that folder, or of the first item
            // overall for the "all" entry.
            RequestBuilder<Drawable> request = Glide.with(holder.coverView)
                          .load(directory.coverPath)
                          .placeholder(R.drawable.mw_pic_placeholde);
            // Glide first shows a thumbnail at a tenth of the target size, with the placeholder
            // until an image arrives.
            request.thumbnail(0.1F);
            request.into(holder.coverView);
            holder.nameView.setText(directory.folderName);
            holder.countView.setText(String.valueOf(directory.itemCount));
            return convertView;
        }
    }

    /**
     * Rebuilds displayedMedia from allMedia for the chosen entry. The all entry copies everything,
     * the video entry keeps items whose isVideo is true, and any other entry keeps items whose
     * folderName equals the entry's. Folders are matched by name only, so two directories with the
     * same last path segment share one entry.
     */
    public void onDirectorySelected(AdapterView parent, View view, int position, long id) {
        MediaFolder dir = directories.get(position);
        displayedMedia.clear();
        if (MediaFilter.ALL == dir.filter) {
            displayedMedia.addAll(allMedia);
        } else if (MediaFilter.ALL_VIDEOS == dir.filter) {
            for (MediaItem media : allMedia) {
                if (media.isVideo()) {
                    displayedMedia.add(media);
                }
            }
        } else {
            for (MediaItem media : allMedia) {
                if (TextUtils.equals(media.folderName, dir.folderName)) {
                    displayedMedia.add(media);
                }
            }
        }
        // The grid adapter holds displayedMedia itself, so a notify is enough to show the new
        // subset.
        adapter.notifyDataSetChanged();
        filterText.setText(dir.folderName == null ? "" : dir.folderName);
        popupWindow.dismiss();
    }

    /**
     * Builds the popup on first use, then toggles it: a tap while it is showing dismisses it.
     */
    public final void showDirectoryPopup() {
        if (popupWindow == null) {
            popupWindow = new ListPopupWindow(getContext());
            popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            popupWindow.setAnchorView(filterLayout);
            popupWindow.setAdapter(new DirectoryAdapter(directories));
            popupWindow.setModal(true);
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.setDropDownGravity(Gravity.BOTTOM);
            popupWindow.setOnItemClickListener(this::onDirectorySelected);
            // coverView dims the grid while the popup is open; it is shown just before show() and
            // hidden on every dismissal, including taps outside the modal popup.
            popupWindow.setOnDismissListener(() -> coverView.setVisibility(View.GONE));

        }
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        } else {
            // At most five rows are visible; e.g. 7 folders with an 83dp row at density 2.0 give
            // 166 × 5 = 830 pixels, and the rest scroll.
            int rows = directories.size();
            if (rows >= 5) {
                rows = 5;
            }
            int popupHeight = itemHeight * rows;
            if (popupHeight < 0 && ViewGroup.LayoutParams.WRAP_CONTENT != popupHeight
                    && ViewGroup.LayoutParams.MATCH_PARENT != popupHeight) {
                throw new IllegalArgumentException("Invalid height. Must be a positive value, MATCH_PARENT, or WRAP_CONTENT.");
            }
            popupWindow.setHeight(popupHeight);
            coverView.setVisibility(View.VISIBLE);
            popupWindow.show();
        }
    }

    /**
     * Ascending by orientation; Collections.sort is stable, so folders with equal orientation keep
     * the order in which they were first seen.
     */
    public static int compareByOrientation(MediaFolder d1, MediaFolder d2) {
        return Integer.compare(d1.orientation, d2.orientation);
    }

    /**
     * Passed to PickerAdapter as its selection check; it delegates to requestFilter with a
     * trailing false and allows everything when no filter is set.
     */
    public final boolean shouldSelect(ArrayList<MediaItem> selectedItems, MediaItem item, boolean isSelect) {
        if (requestFilter != null) {
            return requestFilter.shouldRequest(selectedItems, item, isSelect, false);
        }
        return true;
    }

    public final void showMedia(ArrayList<MediaItem> list) {
        // A null or empty result only shows the empty view; allMedia, displayedMedia and
        // directories keep their previous contents.
        if (list == null || list.isEmpty()) {
            if (emptyView == null) {
                ViewStub emptyViewStub = rootView.findViewById(R.id.empty_view);
                emptyView = emptyViewStub.inflate();
            }
            emptyView.setVisibility(View.VISIBLE);
            return;
        }

        if (emptyView != null) {
            emptyView.setVisibility(View.GONE);
        }
        if (noPermissionView != null) {
            noPermissionView.setVisibility(View.GONE);
        }
        
        allMedia.clear();
        allMedia.addAll(list);
        
        displayedMedia.clear();
        displayedMedia.addAll(list);

        directories.clear();

        // Groups items by folderName with a linear search and counts matches. The first item met
        // in a folder supplies its cover and orientation, which is the newest one when the list is
        // newest first.
        for (MediaItem media : allMedia) {
            boolean folderExist = false;
            for (MediaFolder dir : directories) {
                if (TextUtils.equals(dir.folderName, media.folderName)) {
                    dir.itemCount++;
                    folderExist = true;
                    break;
                }
            }

            if (!folderExist) {
                MediaFolder directory = new MediaFolder();
                directory.coverPath = media.path;
                directory.folderName = media.folderName;
                directory.itemCount = 1;
                directory.filter = MediaFilter.NORMAL;
                directory.orientation = media.orientation;
                directories.add(directory);
            }
        }
        // Sorted before the all entry is inserted, so that entry stays at index 0.
        Collections.sort(directories, LocalPickerFragment::compareByOrientation);

        MediaFolder directory = new MediaFolder();
        // The all entry's cover is the first item of the whole list; allMedia is non-empty here
        // because empty input returned above.
        directory.coverPath = allMedia.get(0).path;
        directory.folderName = getString(R.string.mw_photo_all);
        directory.itemCount = allMedia.size();
        directory.filter = MediaFilter.ALL;
        directories.add(0, directory);

        filterText.setText(directory.folderName);

        // The adapter is created once with displayedMedia by reference; later loads only refill
        // that list and notify.
        if (adapter == null) {
            adapter = new PickerAdapter(getContext(), displayedMedia, singleSelect, maxCount);
            adapter.selectionChecker = this::shouldSelect;
            recyclerView.setAdapter(adapter);
        }

        adapter.notifyDataSetChanged();
    }

}
