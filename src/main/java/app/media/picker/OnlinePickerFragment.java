/*
 * Shows online images in a three-column grid, where each Item pairs a URL with a download status.
 * A tap on a thumbnail goes through ImageHolder to ImageAdapter.startDownload. A Cloud item moves
 * to Downloading and is fetched with RetrofitClient, with a DownloadCallback that later updates
 * the item and the adapter. A Downloaded item goes straight to selectItem, which hands its path to
 * the static sharedCallback. selectedItem records the last tapped item so that a download
 * finishing later can select it. The list itself is started on first view creation through
 * ListRequest with a MediaScanCallback.
 */
package app.media.picker;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.huaji.aawe.R;

import app.ui.main.Analytics;

import app.permission.callback.RequestFilter;

import app.picker.model.MediaItem;

import app.request.list.ListRequest;

import app.network.RetrofitClient;

import app.util.ui.DisplayUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Pattern;

public class OnlinePickerFragment extends Fragment {
    /**
     * Static, so it is shared by every instance. When it is null, selectItem reports success
     * without doing anything else.
     */
    public static RequestFilter sharedCallback;
    public View rootView;
    public ImageAdapter adapter;
    public View emptyView;
    public RecyclerView recyclerView;
    /**
     * Starts as an immutable empty list, so the grid shows nothing until the field is replaced
     * with a new list.
     */
    public List<Item> items = Collections.emptyList();
    /**
     * Passed to sharedCallback.shouldRequest on each selection; nothing in this class adds to it.
     */
    public List<MediaItem> selectedFiles = new ArrayList<>(1);
    /**
     * Set on each tap, cleared by selectItem, and compared by DownloadCallback when a download
     * finishes.
     */
    public Item selectedItem;

    public class ImageAdapter extends RecyclerView.Adapter implements ClickListener {
        /**
         * The argument is not used; onCreateView passes null.
         */
        public ImageAdapter(MediaScanCallback mediaScanCallback) {
        }

        @Override
        public int getItemCount() {
            return OnlinePickerFragment.this.items.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            // The adapter is handed to each holder as its ClickListener, so a thumbnail tap
            // reaches startDownload.
            return new ImageHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.mw_media_picker_image_item, viewGroup, false), this);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            ImageHolder imageHolder = (ImageHolder) viewHolder;
            Item item = OnlinePickerFragment.this.items.get(position);
            imageHolder.item = item;
            // After a download, item.url is the local file path, so the same call then loads the
            // saved file. The placeholder is shown while loading and on error.
            Glide.with(imageHolder.thumb).asBitmap().load(item.url).placeholder(R.drawable.mw_picker_image_placeholder).error(R.drawable.mw_picker_image_placeholder).into(imageHolder.thumb);
            Item.Status status = item.status;
            if (status == Item.Status.Downloaded) {
                imageHolder.downloadIcon.setVisibility(View.GONE);
                if (imageHolder.downloadIcon != null) {
                    // Holders are recycled, so a holder that was spinning for another item must
                    // have its animation cleared.
                    imageHolder.downloadIcon.clearAnimation();
                }
            } else if (status == Item.Status.Downloading) {
                imageHolder.downloadIcon.setVisibility(View.VISIBLE);
                if (imageHolder.downloadIcon != null) {
                    imageHolder.downloadIcon.setImageResource(R.drawable.mw_online_image_downloading);
                    imageHolder.downloadIcon.startAnimation(imageHolder.rotateAnim);
                }
            } else {
                imageHolder.downloadIcon.setVisibility(View.VISIBLE);
                imageHolder.downloadIcon.setImageResource(R.drawable.mw_online_image_download);
                if (imageHolder.downloadIcon != null) {
                    imageHolder.downloadIcon.clearAnimation();
                }
            }
        }

        /**
         * Tapping a Downloading item only updates selectedItem, so that item is selected when its
         * download completes.
         */
        public void startDownload(Item item) {
            OnlinePickerFragment.this.selectedItem = item;
            Item.Status status = item.status;
            if (status == Item.Status.Downloaded) {
                OnlinePickerFragment.this.selectItem(item);
            } else if (status == Item.Status.Cloud) {
                // Marking the item Downloading before the request starts means later taps do not
                // start a second request for it.
                item.status = Item.Status.Downloading;
                // The pattern removes backslash, slash, colon, asterisk, question mark, angle
                // brackets, pipe and double quote, so "a/b:c.png" becomes the file name "abc.png".
                OnlinePickerFragment.this.adapter.notifyItemChanged(OnlinePickerFragment.this.items.indexOf(item));
                // strip characters that are not allowed in file names
                RetrofitClient.getService().download(item.url).enqueue(new DownloadCallback(OnlinePickerFragment.this, Pattern.compile("[\\\\/:*?<>|\"]").matcher(item.url).replaceAll(""), item));
            }
        }
    }

    public class ImageHolder extends RecyclerView.ViewHolder {
        public Item item;
        public ImageView thumb;
        public ImageView downloadIcon;
        /**
         * Loaded once per holder and reused on each bind.
         */
        public Animation rotateAnim;

        public ImageHolder(View view, final ClickListener clickListener) {
            super(view);
            this.thumb = view.findViewById(R.id.picker_image_thumb);
            this.thumb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The item is read when the click happens, so the tap acts on whichever item
                    // the holder is bound to at that moment.
                    if (clickListener != null) {
                        ((ImageAdapter) clickListener).startDownload(item);
                    }
                }
            });
            this.downloadIcon = view.findViewById(R.id.picker_image_download);
            this.rotateAnim = AnimationUtils.loadAnimation(view.getContext(), R.anim.mw_font_downloading_anim_rotate);
        }
    }

    /**
     * Has no methods; the click handler casts it to ImageAdapter.
     */
    public interface ClickListener {
    }

    public static class Item {
        public String url;
        public Status status;

        /**
         * An item moves from Cloud to Downloading on a tap, then to Downloaded on success, or back
         * to Cloud on failure.
         */
        public enum Status {
            Cloud,
            Downloading,
            Downloaded
        }

        public Item(String url, Status status) {
            this.url = url;
            this.status = status;
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // The view is built only once and kept. Later calls reuse it, so the list request and the
        // load report run only on the first creation.
        if (this.rootView == null) {
            this.rootView = layoutInflater.inflate(R.layout.mw_fragment_online_picker, viewGroup, false);
            this.emptyView = this.rootView.findViewById(R.id.empty_view);
            this.emptyView.setVisibility(View.VISIBLE);
            this.recyclerView = this.rootView.findViewById(R.id.online_recyclerview);
            this.recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
            this.recyclerView.addItemDecoration(new GridSpacingItemDecoration(3, DisplayUtils.dpToPx(this.rootView.getContext(), 1.44f), false));
            this.adapter = new ImageAdapter(null);
            this.recyclerView.setAdapter(this.adapter);
            new ListRequest(new MediaScanCallback(this)).execute();
            Analytics.reportLoadStart(4);
        }
        // A View can have only one parent, so the kept view is detached from the old container
        // before it is returned again.
        ViewGroup parent = (ViewGroup) this.rootView.getParent();
        if (parent != null) {
            parent.removeView(this.rootView);
        }
        return this.rootView;
    }

    /**
     * Clears selectedItem so that a download still in flight will not select its item again. It
     * returns the result of shouldRequest, or true when no shared callback is set.
     */
    public final boolean selectItem(Item item) {
        this.selectedItem = null;
        if (sharedCallback != null) {
            MediaItem mediaItem = new MediaItem();
            mediaItem.path = item.url;
            return sharedCallback.shouldRequest(this.selectedFiles, mediaItem, true, true);
        }
        return true;
    }

    /**
     * Needs onCreateView to have run first, because emptyView is null until then.
     */
    public static void setEmptyVisible(OnlinePickerFragment onlinePickerFragment, boolean visible) {
        onlinePickerFragment.emptyView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
