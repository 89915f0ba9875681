/*
 * Shows a horizontal strip of font thumbnails and tracks which font is chosen. The inner adapter
 * builds its list once, in its constructor: built-in fonts for the current language first, then
 * cloud fonts parsed from a JSON string in preferences. Each font is marked downloaded or cloud
 * depending on whether a local file is found. Tapping a downloaded font selects it and passes its
 * name and path to the pick listener; tapping a cloud font marks it downloading and queues a
 * network download whose callback receives the adapter. setFontPath picks the initial font, and
 * setFontPickListener replays the current selection to a newly set listener.
 */
package app.widget.picker;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huaji.aawe.R;
import com.telnerex.magicwidgets.MagicWidgetsApplication;

import app.ui.main.Analytics;
import app.network.RetrofitClient;
import app.util.ui.LocaleUtils;
import app.util.log.Logger;
import app.widget.model.WidgetConfig;
import app.font.BuiltInFont;
import app.font.FontDownloadCallback;
import app.font.FontInfo;
import app.font.FontManager;
import app.base.store.prefs.ChinesePrefs;
import app.base.store.prefs.GlobalPrefs;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 字体
 */
public class FontPickView extends ConstraintLayout implements PickerView {

    /**
     * Holds the font list and the selection; the outer setters write straight into its fields.
     */
    public FontAdapter adapter;

    /**
     * Inflates the layout and lays the recycler view out as a single horizontal row backed by a
     * new FontAdapter.
     */
    public FontPickView(Context context) {
        super(context, null, 0);
        LayoutInflater.from(context).inflate(R.layout.mw_font_pick_view, this);
        RecyclerView recyclerView = findViewById(R.id.recyclerview);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(
                context, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter = new FontAdapter(context);
        recyclerView.setAdapter(adapter);
    }

    /**
     * 字体下载监听
     */
    public void setFontDownloadListener(FontDownloadListener listener) {
        adapter.downloadListener = listener;
    }

    /**
     * Selects the first item whose name equals the parsed font name, or the very first item when
     * that name is empty, with report false. If no name matches, the selection is left as it was.
     */
    public void setFontPath(String font) {
        String fontName = Analytics.parseFontName(font);
        for (FontInfo fontItem : adapter.items) {
            if (TextUtils.isEmpty(fontName) || TextUtils.equals(fontName, fontItem.name)) {
                // 初始化：默认加载第一个字体
                adapter.selectItem(fontItem, false);
                return;
            }
        }
    }

    /**
     * 选中监听
     */
    public void setFontPickListener(FontPickListener listener) {
        // Setting the listener at once replays any existing selection with report false, so
        // setFontPath may run before or after this call and the listener still gets the initial
        // font.
        adapter.pickListener = listener;
        if (listener != null && adapter.selectedItem != null) {
            listener.onFontPicked(adapter.selectedItem.name, adapter.selectedItem.url, false);
        }
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void bindData(WidgetConfig config) {

    }

    public interface FontItemClickListener {

    }

    /**
     * 字体下载监听回调
     */
    public interface FontDownloadListener {

    }

    /**
     * 字体选中监听回调
     */
    public interface FontPickListener {
        /**
         * 选中监听
         */
        void onFontPicked(String fontPath, String fontUrl, boolean report);
    }

    /**
     * Each holder loads its own rotate animation. Its click handler sends whatever item
     * onBindViewHolder last stored, so a recycled row reports its current font.
     */
    public static class FontViewHolder extends RecyclerView.ViewHolder {

        public ImageView thumbView;
        public ImageView downloadIconView;
        public Animation rotateAnim = null;
        public FontInfo item;

        public FontViewHolder(View itemView, FontItemClickListener listener) {
            super(itemView);
            Context context = itemView.getContext();
            rotateAnim = AnimationUtils.loadAnimation(context, R.anim.mw_font_downloading_anim_rotate);
            this.thumbView = itemView.findViewById(R.id.font_view);
            this.downloadIconView = itemView.findViewById(R.id.download_icon);
            itemView.setOnClickListener((view) -> {
                // onCreateViewHolder passes the adapter itself as the listener, so the cast
                // reaches its onItemClick.
                if (listener != null) {
                    ((FontAdapter) listener).onItemClick(item);
                }
            });
        }
    }

    public class FontAdapter extends RecyclerView.Adapter implements FontItemClickListener,
            FontManager.FontCallback {

        /**
         * Built-in fonts first, then cloud fonts in JSON order, filled in the constructor.
         */
        public List<FontInfo> items;
        /**
         * In the shown code this only decides whether onItemClick logs the click event.
         */
        public FontDownloadListener downloadListener;
        public FontPickListener pickListener;
        /**
         * Compared by reference in onBindViewHolder, so it must be one of the objects in items.
         */
        public FontInfo selectedItem;
        // the owning view: a failed download toasts through its context
        public FontPickView pickView = FontPickView.this;

        public FontAdapter(Context context) {
            BuiltInFont[] builtInFonts;
            // Simplified Chinese uses one built-in set and every other language uses the other;
            // the same check picks the preferences store below.
            if (LocaleUtils.isCurrentLanguage("简体中文")) {
                builtInFonts = FontManager.primaryFonts;
            }else {
                builtInFonts = FontManager.secondaryFonts;
            }

            List<FontInfo> builtInFontInfos = new ArrayList<>(builtInFonts.length);
            for(BuiltInFont builtInFont : builtInFonts){
                FontInfo fontInfo = new FontInfo();
                fontInfo.status = FontInfo.DownloadState.Downloaded;
                fontInfo.name = builtInFont.fontFileName;
                // A built-in font's url is its file name only when FontManager reports it present,
                // otherwise null, and that value is what the pick listener receives.
                fontInfo.url = FontManager.containsFont(builtInFont.fontFileName)?
                        builtInFont.fontFileName : null;
                fontInfo.thumbId = builtInFont.thumbnailRes;
                builtInFontInfos.add(fontInfo);
            }

            Context appContext = context.getApplicationContext();
            String json;
            if (LocaleUtils.isCurrentLanguage("简体中文")) {
                json = ChinesePrefs.from(appContext).getPreferences().getString(
                        ChinesePrefs.FONT_CONFIG_KEY, "");
            } else {
                json = GlobalPrefs.from(appContext).getPreferences().getString(GlobalPrefs.FONT_CONFIG_KEY, "");
            }

            Logger.logInfo("fomn", json);
            List<FontInfo> cloudFonts = Collections.emptyList();
            // The expected shape is an object with a font array of objects holding thumbUrl, name
            // and url. An empty string or a malformed root leaves cloudFonts empty.
            if (!TextUtils.isEmpty(json)) {
                try {
                    JSONObject root = new JSONObject(json);
                    JSONArray array = root.getJSONArray("font");
                    if (array != null) {
                        cloudFonts = new ArrayList<>();
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject item = array.getJSONObject(i);
                            // An entry missing any of the three keys is skipped on its own. An
                            // element that is not an object throws to the outer catch, so only the
                            // fonts parsed before it are kept.
                            try {
                                String thumbUrl = item.getString("thumbUrl");
                                String fontName = item.getString("name");
                                String fontUrl = item.getString("url");
                                FontInfo fontInfo = new FontInfo();
                                fontInfo.thumbUrl = thumbUrl;
                                fontInfo.name = fontName;
                                // A font already on disk is offered as downloaded with its local
                                // path; otherwise it keeps the remote URL and stays in the cloud
                                // state.
                                String path = FontManager.findFontFile(fontName);
                                if (path != null) {
                                    fontInfo.url = path;
                                    fontInfo.status = FontInfo.DownloadState.Downloaded;
                                } else {
                                    fontInfo.url = fontUrl;
                                    fontInfo.status = FontInfo.DownloadState.Cloud;
                                }
                                cloudFonts.add(fontInfo);
                            } catch (JSONException e) {
                                // ignore
                            }
                        }
                    }
                } catch (JSONException e) {
                    // ignore
                }
            }

            // Built-ins go ahead of cloud fonts, so position 0 is the font setFontPath picks when
            // no name is given.
            List<FontInfo> resultFonts = new ArrayList<>(
                    builtInFontInfos.size() + cloudFonts.size());
            resultFonts.addAll(builtInFontInfos);
            resultFonts.addAll(cloudFonts);
            items = resultFonts;
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public int getItemViewType(int position) {
            FontInfo item = items.get(position);
            // Network-thumbnail rows get type 0 and resource-thumbnail rows type 1, so the
            // recycler view pools them separately even though both inflate the same layout.
            return item.thumbUrl != null ? 0 : 1;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            FontViewHolder holder = (FontViewHolder) viewHolder;
            FontInfo item = items.get(position);
            FontInfo selected = selectedItem;
            holder.item = item;
            // A thumbnail URL wins over a resource id; Glide keeps both the source and the resized
            // image in its disk cache.
            if (item.thumbUrl != null) {
                RequestBuilder<Drawable> request = Glide.with(holder.thumbView)
                        .load(item.thumbUrl)
                        .fitCenter();
                request
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .dontAnimate()
                        .into(holder.thumbView);
            } else if (item.thumbId != null) {
                holder.thumbView.setImageResource(item.thumbId);
            }
            // Downloaded hides the badge and stops any spin, Downloading shows the spinning
            // progress icon, and any other state shows the static download icon. Each branch must
            // reset what a recycled view kept from its previous item.
            boolean downloaded = item.status == FontInfo.DownloadState.Downloaded;
            if (downloaded) {
                holder.downloadIconView.setVisibility(View.GONE);
                if(holder.downloadIconView != null){
                    holder.downloadIconView.clearAnimation();
                }
            } else {
                boolean downloading = item.status == FontInfo.DownloadState.Downloading;
                if (downloading) {
                    holder.downloadIconView.setVisibility(View.VISIBLE);
                    if(holder.downloadIconView != null){
                        holder.downloadIconView.setImageResource(R.drawable.mw_font_downloading);
                        holder.downloadIconView.startAnimation(holder.rotateAnim);
                    }
                } else {
                    holder.downloadIconView.setVisibility(View.VISIBLE);
                    holder.downloadIconView.setImageResource(R.drawable.mw_font_download);
                    if(holder.downloadIconView != null){
                        holder.downloadIconView.clearAnimation();
                    }
                }
            }
            // Reference comparison with the snapshot taken above marks only the selected row.
            if (item == selected) {
                holder.itemView.setSelected(true);
            } else {
                holder.itemView.setSelected(false);
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.mw_font_item, null);
            return new FontViewHolder(view, this);
        }

        /**
         * A downloaded font is selected with report true and returns before the refresh and
         * logging below. A cloud font is set to Downloading before the request is queued, so a
         * second tap while it loads only refreshes and logs and starts no second download.
         */
        public void onItemClick(FontInfo item) {
            if (item.status == FontInfo.DownloadState.Downloaded) {
                selectItem(item, true);
                return;
            } else if (item.status == FontInfo.DownloadState.Cloud) {
                // 拉取字体
                item.status = FontInfo.DownloadState.Downloading;
                String fileName = item.name;
                String fontUrl = item.url;
                // Keeps the extension of the URL's last path segment with its dot, e.g.
                // ".../kai.ttf?v=1.2" gives ".ttf". A dot at index 0 or none gives "".
                String lastSegment = Uri.parse(fontUrl).getLastPathSegment();
                int index = lastSegment != null ? lastSegment.lastIndexOf(".") : -1;
                String extension;
                if (index > 0) {
                    extension = lastSegment.substring(index);
                } else {
                    extension = "";
                }
                // 下载字体
                RetrofitClient.getService()
                        .download(fontUrl)
                        .enqueue(new FontDownloadCallback(fileName, extension, item, this));
            }
            // Redraws the tapped row so the spinner appears at once.
            notifyItemChanged(items.indexOf(item));
            // The click is logged only when a download listener has been set.
            if (downloadListener != null) {
                Bundle bundle = new Bundle();
                bundle.putString("download_font", item.name);
                Analytics.logEvent(MagicWidgetsApplication.appContext, "click", bundle);
            }
        }


        /**
         * notifyDataSetChanged redraws every row so both the old and the new selection update.
         * report is passed through unchanged: false for the initial pick, true for taps.
         */
        public final void selectItem(FontInfo item, boolean report) {
            selectedItem = item;
            notifyDataSetChanged();
            if (pickListener != null) {
                pickListener.onFontPicked(item.name, item.url, report);
            }
        }
    }
}
