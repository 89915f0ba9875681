/*
 * Supplies the guide pager with a fixed set of three pages, each an inflated item view whose image
 * Glide loads as an animated GIF. The view returned from instantiateItem is itself the page key,
 * which is what isViewFromObject compares and what destroyItem removes.
 */
package app.ui.guide;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.huaji.aawe.R;
import com.telnerex.magicwidgets.guide.UseWidgetGuideDialogActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.gif.GifDrawable;

public class GuidePagerAdapter extends PagerAdapter {

    public final int[] imageResIds;

    public GuidePagerAdapter(UseWidgetGuideDialogActivity activity, int[] imageResIds) {
        this.imageResIds = imageResIds;
    }

    @Override
    public int getCount() {
        // Fixed at three whatever the length of imageResIds, so that array needs at least three
        // entries or instantiateItem throws on the missing index.
        return 3;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        return view == o;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        LayoutInflater inflater = LayoutInflater.from(container.getContext());
        // Inflated without attaching, so the explicit addView below adds it exactly once.
        View itemView = inflater.inflate(R.layout.mw_use_widget_guide_item_layout, container, false);
        ImageView imageView = itemView.findViewById(R.id.image);

        RequestBuilder<GifDrawable> builder = Glide.with(container.getContext()).asGif();
        // load the guide image by its resource id, keyed by the resource signature
        builder = builder.load(imageResIds[position]);
        // RESOURCE writes the decoded result to the disk cache rather than the source data.
        builder.diskCacheStrategy(DiskCacheStrategy.RESOURCE).into(imageView);
        container.addView(itemView);
        return itemView;
    }
}
