/*
 * Collects a widget's visual settings in maps keyed by view id and applies them along two paths:
 * buildRemoteViews for RemoteViews, and bindView for inflated Views, which createSmallView and
 * createWideView reach through inflateView. The put methods create each map on first use, so a
 * null map means nothing to apply. Subclasses shape output through the empty hooks
 * onBuildRemoteViews, onRemoteViewsReady, onBindView and onViewReady; entries they put take effect
 * only for maps applied after the hook runs. Many apply loops swallow exceptions per entry, so one
 * bad id does not stop the rest.
 */
package app.widget.core;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.Size;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RemoteViews;
import android.widget.TextClock;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.huaji.aawe.R;
import com.telnerex.magicwidgets.MagicWidgetsApplication;

import app.font.FontManager;
import app.ui.main.Analytics;
import app.util.ui.DisplayUtils;
import app.util.ui.LocaleUtils;
import widget.provider.WidgetSize;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public abstract class WidgetRender {
    /**
     * View id to a clock pattern; the same pattern is set as both the 12-hour and 24-hour format,
     * so the clock shows it whatever the system time setting.
     */
    public Map<Integer, String> clockFormats;
    public Map<Integer, Typeface> typefaces;
    public Map<Integer, Float> textSizes;
    /**
     * View id to image path; setBackgroundImage fills the background entry.
     */
    public Map<Integer, String> images;
    public Map<Integer, Integer> textColors;
    public Map<Integer, String> texts;
    /**
     * Container view id to the layout resource inflated into it, replacing the container's
     * children.
     */
    public Map<Integer, Integer> childLayouts;
    /**
     * View id to one int-setter call, applied only when its value is an Integer.
     */
    public Map<Integer, ViewAttribute> attributes;
    /**
     * View id to visibility constant; the battery view's entry also decides whether bindView fills
     * in the battery text.
     */
    public Map<Integer, Integer> visibilities;

    public long presetId;
    public String fontName = "";
    /**
     * Supplies the layouts for createSmallView and createWideView; when null they return null.
     */
    public WidgetStyle template;

    {
        // The default font name depends on the locale; applyFont puts a built-in font's name here.
        if (LocaleUtils.isChinese()) {
            fontName = "huangyouti";
        } else {
            fontName = "Alibaba-PuHuiTi-Bold";
        }
    }


    /**
     * Builds RemoteViews from layoutId in a fixed order: child layouts, visibilities, images, the
     * onBuildRemoteViews hook, clock formats, text sizes, texts, text colors, int attributes, then
     * onRemoteViewsReady. Because visibilities and images are applied before the hook,
     * putVisibility inside the hook misses this build. Typefaces are not applied on this path.
     */
    public RemoteViews buildRemoteViews(Context context, WidgetSize size, int layoutId, int... widgetIds) {
        RemoteViews views = new RemoteViews(context.getPackageName(), layoutId);
        if (childLayouts != null) {
            // Each child gets clock formats, colors and sizes applied to its own RemoteViews,
            // since those ids live in the child layout; the container is emptied first so a
            // rebuild does not stack children, and a failure skips only that child.
            for (Map.Entry<Integer, Integer> entry : childLayouts.entrySet()) {
                try {
                    RemoteViews child = new RemoteViews(views.getPackage(), entry.getValue());
                    applyRemoteClockFormats(child);
                    applyRemoteTextColors(child);
                    applyRemoteTextSizes(child);
                    views.removeAllViews(entry.getKey());
                    views.addView(entry.getKey(), child);
                } catch (Exception e) {
                }
            }
        }
        applyRemoteVisibilities(views);
        if (images != null) {
            for (Map.Entry<Integer, String> entry : images.entrySet()) {
                Analytics.loadRemoteImage(context, size, entry.getKey(), entry.getValue(), views, widgetIds);
            }
        }
        // The hook runs before clock formats, sizes, texts and colors are recorded, so putText or
        // putTextColor called inside it still reaches this RemoteViews.
        onBuildRemoteViews(context, views, size, layoutId, widgetIds);
        applyRemoteClockFormats(views);
        applyRemoteTextSizes(views);
        if (texts != null) {
            for (Map.Entry<Integer, String> entry : texts.entrySet()) {
                views.setTextViewText(entry.getKey(), entry.getValue());
            }
        }
        applyRemoteTextColors(views);
        if (attributes != null) {
            for (Map.Entry<Integer, ViewAttribute> entry : attributes.entrySet()) {
                ViewAttribute attribute = entry.getValue();
                try {
                    // Only Integer values are sent, through setInt; other value types are skipped
                    // without notice.
                    if (attribute.value instanceof Integer) {
                        views.setInt(entry.getKey(), attribute.methodName, (Integer) attribute.value);
                    }
                } catch (Exception e) {
                }
            }
        }
        onRemoteViewsReady(context, views, size, layoutId, widgetIds);
        return views;
    }

    public void onRemoteViewsReady(Context context, RemoteViews views, WidgetSize size, int layoutId, int... widgetIds) {

    }


    /**
     * Typefaces are used only by the View path, through applyTypefaces.
     */
    public void putTypeface(int viewId, Typeface typeface) {
        if (typefaces == null) {
            typefaces = new HashMap<>();
        }
        typefaces.put(viewId, typeface);
    }

    /**
     * Gives the date and week views the same typeface.
     */
    public void applyDateTypeface(Typeface typeface) {
        putTypeface(R.id.mw_date, typeface);
        putTypeface(R.id.mw_week, typeface);
    }

    /**
     * fontName changes only for a font FontManager lists; otherwise the locale default from the
     * initializer stays.
     */
    public void applyFont(String font) {
        if (FontManager.containsFont(font)) fontName = font;

        applyDateTypeface(FontManager.loadTypeface(MagicWidgetsApplication.appContext,
                font));
    }

    public void putVisibility(int id, int visibility) {
        if (visibilities == null) {
            visibilities = new HashMap<>();
        }
        visibilities.put(id, visibility);
    }

    /**
     * Does nothing in this class; all four flags are ignored here.
     */
    public void applyFlags(boolean showDate, boolean showWeek,
                           boolean showTime, boolean showPower) {

    }

    /**
     * Inflates the template's main layout at SIZE_2X2 and binds it through inflateView.
     */
    public View createSmallView(Context context, ViewGroup parent) {
        if (template == null) {
            return null;
        }
        return this.inflateView(context, WidgetSize.SIZE_2X2, template.layoutRes, parent);
    }

    /**
     * Same as createSmallView but with the template's middle layout at SIZE_4X2.
     */
    public View createWideView(Context context, ViewGroup parent) {
        if (template == null) {
            return null;
        }

        return this.inflateView(context, WidgetSize.SIZE_4X2, template.middleLayoutRes, parent);
    }

    /**
     * Binds an inflated View. Child layouts go in first so later lookups can find views inside
     * them, and visibilities and onBindView run before the battery check, so a hook that hides the
     * battery view stops the battery text.
     */
    public void bindView(View view, WidgetSize size) {
        applyChildLayouts(view);
        applyVisibilities(view);
        onBindView(view, size);
        // the battery text is only filled in while the battery view is visible
        boolean showBatteryText = visibilities == null || visibilities.get(R.id.mw_power) == null ||
                visibilities.get(R.id.mw_power) == View.VISIBLE;
        // Shown when there is no visibility map, no entry for the battery view, or the entry is
        // View.VISIBLE; putting View.GONE there skips this, so no percentage is written.
        if (showBatteryText) {
            int level = Analytics.getBatteryLevel(view.getContext());
            // Goes through the texts map so applyTexts below writes it; a level of 80 becomes 80%.
            putText(R.id.mw_power, level + "%");
        }
        // Texts are applied after sizes and typefaces, and attributes and onViewReady come last,
        // so the hook sees the finished view.
        applyClockFormats(view);
        loadImages(size, view);
        applyTextColors(view);
        applyTextSizes(view);
        applyTypefaces(view);
        applyTexts(view);
        applyAttributes(view);
        onViewReady(view, size);
    }


    public void onBindView(View view, WidgetSize size) {

    }

    public void onViewReady(View view, WidgetSize size) {

    }

    /**
     * For each non-null root and each image entry whose id is an ImageView, sizes the view to the
     * widget's pixel size for this WidgetSize and loads the path with Glide, center-cropped with
     * rounded corners and decoded at that size.
     */
    public void loadImages(WidgetSize size, View... views) {
        if (images == null) {
            return;
        }

        for (View view : views) {
            // the editor's previews are null until a custom widget has a style
            if (view == null) continue;
            for (Map.Entry<Integer, String> entry : images.entrySet()) {
                View v = view.findViewById(entry.getKey());
                if (v == null || !(v instanceof ImageView)) {
                    continue;
                }

                ((ImageView) v).setScaleType(ImageView.ScaleType.CENTER_CROP);
                Size pixelSize = Analytics.getWidgetPixelSize(v.getContext(), size);
                ViewGroup.LayoutParams layoutParams = v.getLayoutParams();
                if (layoutParams == null) {
                    layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                }
                layoutParams.width = pixelSize.getWidth();
                layoutParams.height = pixelSize.getHeight();

                String path = entry.getValue();
                Size imageSize = Analytics.getWidgetPixelSize(v.getContext(), size);
                // Corner radius is 15dp converted to pixels for this context's density.
                int radius = DisplayUtils.dpToPx(v.getContext(), 15f);
                RequestOptions options = new RequestOptions();
                options.transform(new CenterCrop(), new RoundedCorners(radius));
                Glide.with(v).asDrawable().load(path)
                        .override(imageSize.getWidth(), imageSize.getHeight()).apply(options)
                        .into((ImageView) v);
            }
        }
    }

    public void putTextColor(int viewId, int color) {
        if (textColors == null) {
            textColors = new HashMap<>();
        }

        textColors.put(viewId, color);
    }

    public void applyRemoteTextColors(RemoteViews remoteViews) {
        if (textColors != null) {
            for (Map.Entry<Integer, Integer> entry : textColors.entrySet()) {
                remoteViews.setTextColor(entry.getKey(), entry.getValue());
            }
        }
    }

    /**
     * Colors only TextView targets in each root; a missing id or other view type is skipped, and
     * an exception, including one from a null root, skips just that entry.
     */
    public void applyTextColors(View... views) {
        if (textColors == null) {
            return;
        }

        for (View view : views) {
            for (Map.Entry<Integer, Integer> entry : textColors.entrySet()) {
                try {
                    View target = view.findViewById(entry.getKey());
                    if (target == null || !(target instanceof TextView)) {
                        continue;
                    }

                    ((TextView) target).setTextColor(entry.getValue());
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Only TextClock targets are changed; other view types under the same id are left alone.
     */
    private void applyClockFormats(View... views) {
        if (clockFormats == null)
            return;

        for (View v : views) {
            for (Map.Entry<Integer, String> entry : clockFormats.entrySet()) {
                try {
                    View target = v.findViewById(entry.getKey());
                    if (target == null || !(target instanceof TextClock)) {
                        continue;
                    }

                    ((TextClock) target).setFormat12Hour(entry.getValue());
                    ((TextClock) target).setFormat24Hour(entry.getValue());
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Sets both formats by method name through setCharSequence, the RemoteViews way to call the
     * TextClock setters.
     */
    public void applyRemoteClockFormats(RemoteViews remoteViews) {
        if (clockFormats == null)
            return;

        for (Map.Entry<Integer, String> entry : clockFormats.entrySet()) {
            try {
                remoteViews.setCharSequence(entry.getKey(), "setFormat12Hour", entry.getValue());
                remoteViews.setCharSequence(entry.getKey(), "setFormat24Hour", entry.getValue());
            } catch (Exception e) {
            }
        }
    }

    public void applyRemoteTextSizes(RemoteViews remoteViews) {
        if (textSizes != null) {
            for (Map.Entry<Integer, Float> entry : textSizes.entrySet()) {
                remoteViews.setTextViewTextSize(entry.getKey(), TypedValue.COMPLEX_UNIT_SP, entry.getValue());
            }
        }
    }

    public void applyTextSizes(View... views) {
        if (textSizes == null) {
            return;
        }

        for (View view : views) {
            for (Map.Entry<Integer, Float> entry : textSizes.entrySet()) {
                try {
                    View target = view.findViewById(entry.getKey());
                    if (target == null || !(target instanceof TextView)) {
                        continue;
                    }

                    ((TextView) target).setTextSize(TypedValue.COMPLEX_UNIT_SP, entry.getValue());
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * An inner, non-static class, so each instance belongs to a renderer; putReflectiveAttribute
     * builds them.
     */
    public class ViewAttribute {
        public String methodName;
        public Object value;
    }

    /**
     * Writes each stored string into matching TextViews; a null array returns early.
     */
    public void applyTexts(View... views) {
        if (texts == null)
            return;

        if (views == null)
            return;

        for (View view : views) {
            for (Map.Entry<Integer, String> entry : texts.entrySet()) {
                try {
                    View target = view.findViewById(entry.getKey());
                    if (target == null || !(target instanceof TextView)) {
                        continue;
                    }

                    ((TextView) target).setText(entry.getValue());
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Sets each stored typeface on TextView targets only; bindView is its sole caller here.
     */
    public void applyTypefaces(View... views) {
        if (typefaces == null)
            return;

        for (View view : views) {
            for (Map.Entry<Integer, Typeface> entry : typefaces.entrySet()) {
                try {
                    View target = view.findViewById(entry.getKey());
                    if (target == null || !(target instanceof TextView)) {
                        continue;
                    }

                    ((TextView) target).setTypeface(entry.getValue());
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Inflates with parent only for layout params, without attaching, then binds; the caller must
     * add the returned view.
     */
    public View inflateView(Context context, WidgetSize size, int layoutId, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(layoutId, parent, false);
        bindView(view, size);
        return view;
    }

    /**
     * Hook run by buildRemoteViews after images are loaded and before formats, sizes, texts and
     * colors are applied.
     */
    public void onBuildRemoteViews(Context context, RemoteViews views, WidgetSize size, int layoutId, int... widgetIds) {

    }

    /**
     * For each container id that is a ViewGroup, removes its children and inflates the stored
     * layout into it, so a second bind replaces rather than adds.
     */
    private void applyChildLayouts(View parent) {
        if (childLayouts == null) {
            return;
        }

        for (Map.Entry<Integer, Integer> entry : childLayouts.entrySet()) {
            try {
                View target = parent.findViewById(entry.getKey());
                if (target == null || !(target instanceof ViewGroup)) {
                    continue;
                }

                ((ViewGroup) target).removeAllViews();
                View childView = LayoutInflater.from(target.getContext())
                        .inflate(entry.getValue(), ((ViewGroup) target), false);
                ((ViewGroup) target).addView(childView);
            } catch (Exception e) {
            }
        }
    }

    public void applyRemoteVisibilities(RemoteViews views) {
        if (visibilities == null || views == null) {
            return;
        }
        for (Map.Entry<Integer, Integer> entry : visibilities.entrySet()) {
            views.setViewVisibility(entry.getKey(), entry.getValue());
        }
    }

    /**
     * Sets stored visibilities on every non-null root; ids not found are skipped.
     */
    public void applyVisibilities(View... views) {
        if (visibilities == null || views == null) {
            return;
        }
        for (View view : views) {
            if (view == null) continue;
            for (Map.Entry<Integer, Integer> entry : visibilities.entrySet()) {
                View target = view.findViewById(entry.getKey());
                if (target == null) {
                    continue;
                }

                target.setVisibility(entry.getValue());
            }
        }
    }

    public void putChildLayout(int viewId, int layoutId) {
        if (childLayouts == null) {
            childLayouts = new HashMap<>();
        }
        childLayouts.put(viewId, layoutId);
    }

    /**
     * An empty or null path adds nothing, so any earlier background path is kept.
     */
    public void setBackgroundImage(String path) {
        if (images == null) {
            images = new HashMap<>();
        }

        if (!TextUtils.isEmpty(path)) {
            images.put(R.id.mw_bg, path);
        }
    }

    /**
     * One attribute per view id; a later call for the same id replaces it. Values that are not
     * Integer are stored but never applied.
     */
    public void putReflectiveAttribute(int viewId, String methodName, Object value) {
        if (attributes == null) {
            attributes = new HashMap<>();
        }

        ViewAttribute attribute = new ViewAttribute();
        attribute.methodName = methodName;
        attribute.value = value;

        attributes.put(viewId, attribute);
    }

    /**
     * Calls the named public method with a single int parameter on each target, found by getMethod
     * on the runtime class so inherited methods count; invoke unboxes the Integer. A missing
     * method throws and only that entry is skipped.
     */
    private void applyAttributes(View... views) {
        if (attributes == null) {
            return;
        }

        for (View view : views) {
            for (Map.Entry<Integer, ViewAttribute> entry : attributes.entrySet()) {
                ViewAttribute attribute = entry.getValue();
                try {
                    View target = view.findViewById(entry.getKey());
                    if (target == null)
                        continue;

                    Class cls = target.getClass();
                    if (cls == null || attribute.value instanceof Integer == false) {
                        continue;
                    }

                    Method method = cls.getMethod(attribute.methodName, int.class);
                    method.invoke(target, attribute.value);
                } catch (Exception e) {

                }
            }
        }
    }


    /**
     * Uses one color for the text, time, date and week views.
     */
    public void setAllTextColors(int color) {
        putTextColor(R.id.mw_text, color);
        putTextColor(R.id.mw_time, color);
        putTextColor(R.id.mw_date, color);
        putTextColor(R.id.mw_week, color);
    }

    public void putTextSize(int viewId, float sizeSp) {
        if (textSizes == null) {
            textSizes = new HashMap<>();
        }

        textSizes.put(viewId, sizeSp);
    }

    /**
     * Stores one string per view id, replacing any earlier one; bindView also writes the battery
     * entry here.
     */
    public void putText(int viewId, String text) {
        if (texts == null) {
            texts = new HashMap<>();
        }

        texts.put(viewId, text);
    }
}
