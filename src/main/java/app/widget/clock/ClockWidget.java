/*
 * Renders a clock widget with time, weekday, date and a battery bar, both as a live view and as
 * RemoteViews. Flags passed to applyFlags decide which sections show, and they are kept in
 * visibilityMap, which both visibility methods read. On the RemoteViews path, week and date are
 * drawn into bitmaps and shown through the image placeholders in placeholderMap, while the
 * original views stay invisible but keep their space. The time text size is found by fitting
 * between 12sp and 112sp, either in a layout measured ahead at 80% of the widget size or in the
 * attached view once posted, and is recorded for mw_time with putTextSize.
 */
package app.widget.clock;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.util.Size;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RemoteViews;
import android.widget.TextClock;
import android.widget.TextView;

import com.huaji.aawe.R;

import app.font.FontManager;
import app.ui.main.Analytics;
import app.util.ui.DisplayUtils;
import app.util.ui.LocaleUtils;
import app.widget.core.AutoSizeHelper;
import app.widget.core.WidgetRender;
import widget.provider.WidgetSize;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * 时间组件
 */
public class ClockWidget extends WidgetRender
{
	/**
	 * Maps each image placeholder id to the id of the view whose snapshot it shows. The
	 * constructor fills it with the week and date pairs, so it is non-null by the time
	 * onBuildRemoteViews iterates it.
	 */
	public Map<Integer, Integer> placeholderMap;
	/**
	 * Section flags keyed by view id, created on the first applyFlags call. While it is null,
	 * every section reads as hidden.
	 */
	public HashMap<Integer, Boolean> visibilityMap = null;

	/**
	 * Static bridge that the runnable posted in onViewReady uses to auto-size this widget's time
	 * view.
	 */
	public static void applyAutoSize(ClockWidget clockWidget, TextView textView) {
		clockWidget.autoSizeTextView(textView);
	}


	public ClockWidget()
	{
		// Week and date are the only sections that get bitmap placeholders; time gets a
		// font-specific child layout in mw_time_placeholder instead.
		addPlaceholder(R.id.mw_week_placeholder, R.id.mw_week);
		addPlaceholder(R.id.mw_date_placeholder, R.id.mw_date);
		// onBuildRemoteViews uses these formats to fill TextClock children by hand. "h:mm" is
		// 12-hour time without a leading zero on the hour, and "EEEE" is the full weekday name.
		clockFormats = new HashMap<>();
		clockFormats.put(R.id.mw_time, "h:mm");
		clockFormats.put(R.id.mw_week, "EEEE");
		// Chinese locales get the abbreviated month, a two-digit day and the 日 suffix; other
		// locales get the full month name and then a two-digit day.
		if (LocaleUtils.isChinese()) {
			clockFormats.put(R.id.mw_date, "MMMdd日");
		} else {
			clockFormats.put(R.id.mw_date, "MMMMdd");
		}
	}

	@Override
	public void applyFlags(boolean showDate, boolean showWeek, boolean showTime, boolean showPower) {
		putVisibility(R.id.mw_date, showDate ? View.VISIBLE : View.GONE);
		putVisibility(R.id.mw_week, showWeek ? View.VISIBLE : View.GONE);
		putVisibility(R.id.mw_time, showTime ? View.VISIBLE : View.GONE);
		// The power bar and its label share the showPower flag.
		putVisibility(R.id.mw_power_progress, showPower ? View.VISIBLE : View.GONE);
		putVisibility(R.id.mw_power, showPower ? View.VISIBLE : View.GONE);

		// Only four ids are stored here, and power is kept under mw_power, not mw_power_progress.
		if (visibilityMap == null) {
			visibilityMap = new HashMap<>();
		}
		visibilityMap.put(R.id.mw_date, showDate);
		visibilityMap.put(R.id.mw_week, showWeek);
		visibilityMap.put(R.id.mw_time, showTime);
		visibilityMap.put(R.id.mw_power, showPower);
	}

	/**
	 * 在 12sp 到 112sp 之间按 1px 步长求出能放下时间文本的最大字号，并记录到 mw_time
	 */
	public final void autoSizeTextView(TextView textView) {
		// Without a measured size there is nothing to fit against, so the method returns before
		// recording any text size.
		if (textView == null || textView.getMeasuredWidth() <= 0 || textView.getMeasuredHeight() <= 0) {
			return;
		}
		AutoSizeHelper instance = new AutoSizeHelper(textView);
		if (instance.isSupported()) {
			// The bounds are converted from sp to px; with a scaled density of 2 this gives 24px
			// to 224px.
			DisplayMetrics displayMetrics = instance.context.getResources().getDisplayMetrics();
			float minTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12f, displayMetrics);
			float maxTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 112f, displayMetrics);
			// These checks fail only if the display metrics scale sp to zero or less.
			if (minTextSize <= 0f) {
				throw new IllegalArgumentException("Minimum auto-size text size (" + minTextSize
						+ "px) is less or equal to (0px)");
			}
			if (maxTextSize <= minTextSize) {
				throw new IllegalArgumentException("Maximum auto-size text size (" + maxTextSize
						+ "px) is less or equal to minimum auto-size text size (" + minTextSize + "px)");
			}
			instance.autoSizeTextType = TextView.AUTO_SIZE_TEXT_TYPE_UNIFORM;
			instance.minTextSize = minTextSize;
			instance.maxTextSize = maxTextSize;
			instance.stepGranularity = 1f;
			// hasPresetSizes was just cleared, so the branch below always regenerates the
			// candidate sizes from the range.
			instance.hasPresetSizes = false;
			if (instance.isSupported() && instance.autoSizeTextType == TextView.AUTO_SIZE_TEXT_TYPE_UNIFORM) {
				if (!instance.hasPresetSizes || instance.textSizes.length == 0) {
					// 生成候选字号列表
					int count = (int) Math.floor((instance.maxTextSize - instance.minTextSize) / instance.stepGranularity) + 1;
					// The count includes both ends: (224 - 24) / 1 + 1 = 201 candidates, from 24
					// to 224.
					int[] sizes = new int[count];
					for (int index = 0; index < count; index++) {
						// Rounding matters when the px bounds are fractional: a minimum of 33.5px
						// yields 34, 35, 36 and so on.
						sizes[index] = Math.round(index * instance.stepGranularity + instance.minTextSize);
					}
					if (count != 0) {
						// Sorting lets the binary search over the growing list catch duplicates,
						// and sizes of zero or less are dropped.
						Arrays.sort(sizes);
						ArrayList<Integer> uniqueSizes = new ArrayList<>();
						for (int index = 0; index < count; index++) {
							int size = sizes[index];
							if (size > 0 && Collections.binarySearch(uniqueSizes, Integer.valueOf(size)) < 0) {
								uniqueSizes.add(Integer.valueOf(size));
							}
						}
						// The array is rebuilt only when rounding or filtering removed entries.
						if (count != uniqueSizes.size()) {
							int uniqueCount = uniqueSizes.size();
							sizes = new int[uniqueCount];
							for (int index = 0; index < uniqueCount; index++) {
								sizes[index] = uniqueSizes.get(index);
							}
						}
					}
					instance.textSizes = sizes;
				}
				instance.needsAutoSize = true;
			} else {
				instance.needsAutoSize = false;
			}
			if (instance.needsAutoSize && instance.isSupported() && instance.autoSizeTextType != TextView.AUTO_SIZE_TEXT_TYPE_NONE) {
				if (instance.needsAutoSize) {
					if (instance.textView.getMeasuredHeight() > 0 && instance.textView.getMeasuredWidth() > 0) {
						int availableWidth;
						// A horizontally scrollable view has no width limit, so a very large width
						// leaves height as the only bound.
						if (instance.impl.isHorizontallyScrollable(instance.textView)) {
							availableWidth = 1048576;
						} else {
							availableWidth = instance.textView.getMeasuredWidth() - instance.textView.getTotalPaddingLeft()
									- instance.textView.getTotalPaddingRight();
						}
						// Compound padding at the top and bottom is subtracted, so drawables above
						// or below the text reduce the room left for it.
						int availableHeight = instance.textView.getMeasuredHeight() - instance.textView.getCompoundPaddingBottom()
								- instance.textView.getCompoundPaddingTop();
						if (availableWidth > 0 && availableHeight > 0) {
							// TEMP_RECT is a shared static, so it is filled and read under its own
							// lock. After setEmpty, right and bottom describe the available area
							// from the origin.
							synchronized (AutoSizeHelper.TEMP_RECT) {
								AutoSizeHelper.TEMP_RECT.setEmpty();
								AutoSizeHelper.TEMP_RECT.right = availableWidth;
								AutoSizeHelper.TEMP_RECT.bottom = availableHeight;
								float textSize = instance.findFittingTextSize(AutoSizeHelper.TEMP_RECT);
								// The size is written only when it changes.
								if (textSize != instance.textView.getTextSize()) {
									instance.setTextSizeInternal(TypedValue.COMPLEX_UNIT_PX, textSize);
								}
							}
							instance.needsAutoSize = true;
						}
					}
				} else {
					instance.needsAutoSize = true;
				}
			}
		}
		// Records the current size in dp whether or not fitting ran, so refreshView can reapply it
		// through applyTextSizes.
		putTextSize(R.id.mw_time, DisplayUtils.pxToDp(textView.getContext(), textView.getTextSize()));
	}

	/**
	 * Re-applies the recorded text sizes (mw_time after auto-size) to an already bound view.
	 */
	public void refreshView(View view) {
		applyTextSizes(view);
	}

	public boolean isSectionVisible(int sectionId) {
		// A missing map and a missing id both read as hidden.
		if (visibilityMap == null) return false;
		Boolean visible = visibilityMap.get(sectionId);
		if (visible == null) {
			return false;
		} else {
			return visible.booleanValue();
		}
	}

	/**
	 * A second call with the same placeholder id replaces its child id.
	 */
	public void addPlaceholder(int placeholderId, int childId) {
		if (placeholderMap == null) {
			placeholderMap = new HashMap<>();
		}
		placeholderMap.put(placeholderId, childId);
	}

	@Override
	public RemoteViews buildRemoteViews(Context context, WidgetSize size, int widgetLayoutRes, int... widgetIds) {
		// Sets the time child layout for the chosen font; inflateView repeats this call, so every
		// inflation in the loop uses it too.
		putChildLayout(R.id.mw_time_placeholder, FontManager.getLayoutRes(context, fontName));
		if (widgetIds != null) {
			// The measurement runs once per element of widgetIds. It does not run when widgetIds is
			// null or empty.
			for (int id : widgetIds) {
				// 按组件尺寸的 80% 预先测量布局，用于计算时间字号
				Size desiredSize = Analytics.getWidgetPixelSize(context, size);
				// Truncates to 80% of the widget's pixel size: a 500x250 px widget is measured at
				// 400x200, and 333 px becomes 266.
				desiredSize = new Size((int)(desiredSize.getWidth() * 0.8f), (int)(desiredSize.getHeight() * 0.8f));
				View root = inflateView(context, size, widgetLayoutRes, null);
				// The layout params are updated when present, but the EXACTLY specs below fix the
				// size either way.
				ViewGroup.LayoutParams params = root.getLayoutParams();
				if (params != null) {
					params.width = desiredSize.getWidth();
					params.height = desiredSize.getHeight();
				}

				View contentView = root.findViewById(R.id.mw_time);
				// A layout without a TextView for mw_time skips fitting and keeps any size
				// recorded earlier.
				if (contentView == null || !(contentView instanceof TextView)) {
					continue;
				}
				// Exact specs force the root to the reduced size, so the time view has a real
				// measured size when autoSizeTextView runs.
				int widthSpec = View.MeasureSpec.makeMeasureSpec(desiredSize.getWidth(), View.MeasureSpec.EXACTLY);
				int heightSpec = View.MeasureSpec.makeMeasureSpec(desiredSize.getHeight(), View.MeasureSpec.EXACTLY);
				root.measure(widthSpec, heightSpec);
				autoSizeTextView((TextView) contentView);
			}

		}
		return super.buildRemoteViews(context, size, widgetLayoutRes, widgetIds);
	}

	@Override
	public void onViewReady(View view, WidgetSize size)
	{
		// Fitting waits for attachment because autoSizeTextView needs a measured TextView.
		view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener()
		{
			@Override
			public void onViewAttachedToWindow(View view) {
				// The loop body runs once.
				for (int i = 0; i < 1; i++) {
					// Posting moves the work to a later turn of the view's message queue, after
					// the attach callback returns.
					view.post(() -> {
						View contentView = view.findViewById(R.id.mw_time);
						if (contentView == null || !(contentView instanceof TextView)) {
							return;
						}

						// requestLayout does not measure at once; autoSizeTextView still returns
						// early if the time view has no measured size yet.
						view.requestLayout();
						applyAutoSize(ClockWidget.this, (TextView) contentView);
						// Reapplies the recorded sizes, including the new mw_time size, to this
						// view tree.
						ClockWidget.this.refreshView(view);
					});
				}
			}

			@Override
			public void onViewDetachedFromWindow(View view)
			{
			}
		});
	}

	@Override
	public void onBuildRemoteViews(Context context, RemoteViews views, WidgetSize size, int widgetLayoutRes, int... widgetIds) {
		// Pushes the battery level into the progress bar through a reflective setter on each
		// build.
		putReflectiveAttribute(R.id.mw_power_progress, "setProgress", Analytics.getBatteryLevel(context));
		// A fresh view tree with no parent is inflated only to render the placeholder bitmaps.
		View parentView = inflateView(context, size, widgetLayoutRes, null);
		for (Map.Entry<Integer, Integer> entry : placeholderMap.entrySet()) {
			try {
				View targetView = parentView.findViewById(entry.getKey());
				View childView = parentView.findViewById(entry.getValue());
				// Entries whose views are absent from this layout, or whose child is not visible,
				// are skipped.
				if (targetView == null || childView == null || childView.getVisibility() != View.VISIBLE) {
					continue;
				}


				// INVISIBLE rather than GONE, so the original still holds its layout space.
				views.setViewVisibility(entry.getValue(), View.INVISIBLE);
				// Only TextClock children are filled by hand, using the format stored for the
				// child id; a child without a format keeps its inflated text.
				if (childView instanceof TextClock) {
					// 按格式手动填充当前时间
					String clockFormat = clockFormats.get(entry.getValue());
					if (!TextUtils.isEmpty(clockFormat)) {
						Calendar now = Calendar.getInstance();
						TextView clockView = ((TextView) childView);
						clockView.setText(DateFormat.format(clockFormat, now));
					}
				}
				// Zero specs mean UNSPECIFIED, so the child is measured at its natural size and
				// the bitmap fits the content.
				childView.measure(0, 0);
				Bitmap widgetBitmap = Analytics.viewToBitmap(childView, childView.getMeasuredWidth(), childView.getMeasuredHeight());
				views.setViewVisibility(entry.getKey(), View.VISIBLE);
				views.setImageViewBitmap(entry.getKey(), widgetBitmap);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onBindView(View view, WidgetSize size) {
		// Live views refresh the battery progress on each bind, as onBuildRemoteViews does for the
		// RemoteViews path.
		putReflectiveAttribute(R.id.mw_power_progress, "setProgress", Analytics.getBatteryLevel(view.getContext()));
	}

	@Override
	public View inflateView(Context context, WidgetSize size, int widgetLayoutRes, ViewGroup parent) {
		putChildLayout(R.id.mw_time_placeholder, FontManager.getLayoutRes(context, fontName));
		return super.inflateView(context, size, widgetLayoutRes, parent);
	}

	@Override
	public void applyRemoteVisibilities(RemoteViews views) {
		// Visible sections show their placeholders while the originals turn INVISIBLE to keep
		// their space; hidden sections make both GONE.
		putVisibility(R.id.mw_week_placeholder, isSectionVisible(R.id.mw_week) ? View.VISIBLE : View.GONE);
		putVisibility(R.id.mw_date_placeholder, isSectionVisible(R.id.mw_date) ? View.VISIBLE : View.GONE);
		putVisibility(R.id.mw_week, isSectionVisible(R.id.mw_week) ? View.INVISIBLE : View.GONE);
		putVisibility(R.id.mw_date, isSectionVisible(R.id.mw_date) ? View.INVISIBLE : View.GONE);
		super.applyRemoteVisibilities(views);
	}

	@Override
	public void applyVisibilities(View... views) {
		// Live views show the real week and date views, so the placeholders are always GONE here.
		putVisibility(R.id.mw_week_placeholder, View.GONE);
		putVisibility(R.id.mw_date_placeholder, View.GONE);
		putVisibility(R.id.mw_week, isSectionVisible(R.id.mw_week) ? View.VISIBLE : View.GONE);
		putVisibility(R.id.mw_date, isSectionVisible(R.id.mw_date) ? View.VISIBLE : View.GONE);
		super.applyVisibilities(views);
	}

	@Override
	public void onRemoteViewsReady(Context context, RemoteViews views, WidgetSize size, int widgetLayoutRes, int... widgetIds)
	{
	}

}
