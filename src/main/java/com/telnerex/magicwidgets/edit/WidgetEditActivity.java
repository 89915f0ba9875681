/*
 * Lets the user edit one widget configuration, a WidgetConfig carried in the launching intent
 * under "extra_data", and save it as a preset in the database. onCreate resolves the optional
 * template, picks a render factory by widget type, builds the renderer and fills a RecyclerView.
 * The rows are picker views chosen by updateViewTypes and built lazily by createSettingView. Each
 * picker callback writes its value into widgetData, pushes it into widgetRenderer and reapplies it
 * to the three preview views, which onStyleSelected inflates. save persists widgetData, asks the
 * home-screen providers showing an existing preset to redraw, broadcasts "on_preset_saved" and
 * finishes, and finish then hands savedWidget to every registered picker.
 */
package com.telnerex.magicwidgets.edit;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huaji.aawe.R;
import com.telnerex.magicwidgets.MagicWidgetsApplication;
import com.telnerex.magicwidgets.base.ui.MWToolbar;
import com.telnerex.magicwidgets.db.DBDataManager;
import com.telnerex.magicwidgets.edit.ui.WidgetPreviewView;
import com.telnerex.magicwidgets.guide.UseWidgetGuideDialogActivity;
import com.telnerex.magicwidgets.provider.MWWidget2x2Provider;
import com.telnerex.magicwidgets.provider.MWWidget4x2Provider;
import com.telnerex.magicwidgets.provider.MWWidget4x4Provider;

import app.edit.EditFontCallback;
import app.widget.picker.ColorPickView;
import app.widget.picker.CountTimePickerView;
import app.widget.picker.DisplaySettingsView;
import app.widget.picker.FontPickView;
import app.widget.picker.PickerView;
import app.widget.picker.ImagePickView;
import app.widget.picker.StylePickerView;
import app.widget.picker.TextInputView;
import app.widget.core.WidgetStyle;
import app.widget.core.WidgetType;
import widget.provider.WidgetSize;
import app.widget.dao.PresetDao;
import app.widget.model.WidgetConfig;
import app.widget.model.WidgetSettingsBean;
import app.widget.model.WidgetUseSetting;
import app.widget.core.RenderProvider;
import app.widget.core.WidgetRender;
import app.widget.core.RenderMapper;
import app.widget.clock.ClockWidget;
import app.widget.clock.DefaultWidgetProvider;
import widget.timer.TimerWidget;
import widget.timer.TimerWidgetFactory;
import app.template.model.TemplateRegistry;
import app.ui.main.Analytics;
import app.util.ui.DisplayUtils;
import app.util.log.Logger;
import app.util.thread.ThreadUtils;
import app.base.BaseActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class WidgetEditActivity extends BaseActivity {

    /**
     * Copied once from widgetData in onCreate. onStyleSelected changes only widgetData.widgetType,
     * and the style row is preselected from this field.
     */
    public WidgetType widgetType;
    /**
     * The configuration being edited. It is non-null once onCreate gets past its check; every
     * picker callback writes into it and save persists it.
     */
    public WidgetConfig widgetData;
    public WidgetPreviewView previewView;
    public RecyclerView settingsRecycler;
    public SettingAdapter settingsAdapter;
    /**
     * Each picker field starts null and is created by createSettingView the first time its row is
     * built; later builds of the same row reuse that instance.
     */
    public ColorPickView colorSelector;
    public FontPickView fontSelector;
    /**
     * Shared by reference with settingsAdapter. updateViewTypes clears and refills this same list
     * in place, so the adapter sees the new rows after notifyDataSetChanged.
     */
    public List<SettingType> settingTypes = new ArrayList<>();
    public TextInputView textInput;
    /**
     * The template resolved in onCreate, or null. getDefaultText takes its text from it, and
     * originalImage takes its background.
     */
    public WidgetSettingsBean templateData;
    /**
     * Builds and updates the preview views. onStyleSelected replaces it on every style change, so
     * callers must not keep a reference to it.
     */
    public WidgetRender widgetRenderer;
    /**
     * Null unless the type is Calendar or Timer. In that case onCreate falls back to a plain
     * ClockWidget renderer.
     */
    public RenderProvider widgetFactory;
    public CountTimePickerView dateSelector;
    public DisplaySettingsView displaySettings;
    public StylePickerView styleSelector;
    public ImagePickView imageSelector;
    //原始背景
    public String originalImage;

    /**
     * All three starters pass the config under the same "extra_data" key that onCreate reads; this
     * one passes a newly constructed WidgetConfig.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, WidgetEditActivity.class);
        intent.putExtra("extra_data", new WidgetConfig());
        context.startActivity(intent);
    }

    /**
     * A null config is ignored instead of starting an editor that onCreate would close at once.
     */
    public static void startWithPreset(Context context, WidgetConfig widgetData) {
        if (widgetData == null) {
            return;
        }
        Intent intent = new Intent(context, WidgetEditActivity.class);
        intent.putExtra("extra_data", widgetData);
        context.startActivity(intent);
    }

    /**
     * The template is converted to a WidgetConfig with RenderMapper.toDetail before launch; a null
     * template starts nothing.
     */
    public static void startWithWidget(Context context, WidgetSettingsBean templateData) {
        if (templateData == null) {
            return;
        }
        Intent intent = new Intent(context, WidgetEditActivity.class);
        intent.putExtra("extra_data", RenderMapper.toDetail(templateData));
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.mw_activity_widget_edit);

        // The extra is unparcelled into a new object, so edits here change this activity's copy,
        // not the caller's object.
        widgetData = getIntent().getParcelableExtra("extra_data");
        if (widgetData == null) {
            // Closing before any view exists is allowed: finish then finds only an empty
            // settingViews list and clears the preview fields.
            finish();
            return;
        }
        // presetId >= 0 loads a server template from the database, and presetId <= -2 looks up a
        // built-in template. Any other value, such as -1, leaves templateData null, so there is no
        // template text and no original background.
        if (widgetData.templateId >= 0) {
            templateData = DBDataManager.getInstance(getApplicationContext()).getWidgetTemplateDao().getById(widgetData.templateId);
        } else if (widgetData.templateId <= -2) {
            TemplateRegistry.ensureLoaded();
            for (WidgetSettingsBean detail : TemplateRegistry.calendarTemplates) {
                if (widgetData.templateId == detail.id) {
                    templateData = detail;
                    break;
                }
            }
            // Calendar templates are searched before timer templates, and the first matching
            // id wins.
            if (templateData == null) {
                for (WidgetSettingsBean detail : TemplateRegistry.timerTemplates) {
                    if (widgetData.templateId == detail.id) {
                        templateData = detail;
                        break;
                    }
                }
            }
        }
        // The template's background is captured before any edit, so save and the image picker can
        // tell a changed background from the original one.
        originalImage = templateData != null ? templateData.backgroundPath : null;
        widgetType = widgetData.widgetType;
        if (widgetType == WidgetType.Calendar) {
            this.widgetFactory = new DefaultWidgetProvider();
        } else if (widgetType == WidgetType.Timer) {
            this.widgetFactory = new TimerWidgetFactory();
        }
        // For example, a Timer config goes through TimerWidgetFactory, while a config with no type
        // skips the factory and gets a bare ClockWidget. A factory that returns null closes the
        // editor.
        this.widgetRenderer = widgetFactory != null ? widgetFactory.createRenderFromDetail(widgetData) : new ClockWidget();
        if (widgetRenderer == null) {
            finish();
            return;
        }

        // id > 0 means an already saved preset is being edited. If the type is set but is
        // neither Calendar nor Timer, editPage stays null.
        if (widgetData.id > 0) {
            editPage = "from_preset";
        } else {
            if (widgetData.widgetType == null) {
                editPage = "from_custom";
            } else if (widgetData.widgetType == WidgetType.Calendar) {
                editPage = "from_date";
            } else if (widgetData.widgetType == WidgetType.Timer) {
                editPage = "from_timer";
            }
        }
        // editPage tags this show event and later the save and success events, so they can be
        // grouped by how the editor was entered.
        Bundle showBundle = new Bundle();
        showBundle.putString("widget_edit_page", editPage);
        Analytics.logEvent(MagicWidgetsApplication.appContext, "show", showBundle);

        MWToolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.mw_widget_custom);
        toolbar.setBackButtonVisible(true);
        // Tapping the save menu item calls save through the method reference.
        toolbar.setMenu(Collections.singletonList(new MWToolbar.MenuItem(-1, -1, R.string.mw_save, this::save, true)));

        previewView = findViewById(R.id.widget_preview);
        // WidgetPreviewView is stored as a PickerView, so finish calls bindData(savedWidget) on it
        // too. The contains check keeps it from being added twice.
        if (settingViews != null && !settingViews.contains(previewView)) {
            settingViews.add(previewView);
        }
        // The row list is filled before the adapter is created, and the adapter receives the same
        // list object.
        updateViewTypes();

        settingsRecycler = findViewById(R.id.settings_recycler);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        settingsRecycler.setLayoutManager(layoutManager);
        int space = DisplayUtils.dpToPx(this, 20);
        // Each row gets a 20dp gap below it; the edge spacing of 0 adds nothing.
        settingsRecycler.addItemDecoration(new SpacingDecoration(space, 0));
        settingsAdapter = new SettingAdapter(settingTypes);
        settingsRecycler.setAdapter(settingsAdapter);
    }

    /**
     * Rebuilds the rows in display order: STYLE first, then TEXT and COUNT_TIME for a TimerWidget
     * renderer, then FONT, FONT_COLOR and BG_IMAGE, and DISPLAY last for a ClockWidget renderer.
     * The display order differs from the enum order, which only matters for view types.
     */
    public final void updateViewTypes() {
        settingTypes.clear();
        settingTypes.add(SettingType.VIEW_TYPE_STYLE);
        //计时器使用
        if (widgetRenderer instanceof TimerWidget) {
            settingTypes.add(SettingType.VIEW_TYPE_TEXT);
        }
        if (widgetRenderer instanceof TimerWidget) {
            settingTypes.add(SettingType.VIEW_TYPE_COUNT_TIME);
        }
        settingTypes.add(SettingType.VIEW_TYPE_FONT);
        settingTypes.add(SettingType.VIEW_TYPE_FONT_COLOR);
        settingTypes.add(SettingType.VIEW_TYPE_BG_IMAGE);
        if (widgetRenderer instanceof ClockWidget) {
            settingTypes.add(SettingType.VIEW_TYPE_DISPLAY);
        }
    }

    /**
     * Called from the style picker's listener, which posts it to the UI thread. byClick marks a
     * user tap; other calls skip the row rebuild and the click event.
     */
    public void onStyleSelected(WidgetType widgetType, WidgetStyle style, boolean byClick) {
        this.widgetData.widgetType = widgetType;
        this.widgetData.style = style;
        // The renderer is replaced first, so a stale Timer or Clock renderer never outlives a type
        // switch. When style is set, the factory builds it again from widgetData.
        this.widgetRenderer = (widgetType == WidgetType.Timer) ? new TimerWidget() : new ClockWidget();

        // When the activity is closing or the preview is missing, the previews are left alone and
        // only the bare renderer chosen above remains.
        if (!isFinishing() && !isDestroyed() && previewView != null) {
            WidgetRender render;
            if (this.widgetData.style != null) {
                if (this.widgetData.widgetType == WidgetType.Calendar) {
                    this.widgetFactory = new DefaultWidgetProvider();
                } else if (this.widgetData.widgetType == WidgetType.Timer) {
                    this.widgetFactory = new TimerWidgetFactory();
                }
                // The rebuilt renderer replaces the bare one, so later font, color, image and text
                // calls act on the renderer that matches the previews.
                this.widgetRenderer = render = widgetFactory.createRenderFromDetail(widgetData);
                preview2x2 = render.createSmallView(this, null);
                preview4x2 = render.createWideView(this, null);
                // The 4x4 preview exists only when the renderer has a template. Otherwise it stays
                // null, and later apply calls receive null for that size.
                preview4x4 = render.template != null ? render.inflateView(this, WidgetSize.SIZE_4X4, render.template.largeLayoutRes, null) : null;
                previewView.update(preview2x2, preview4x2, preview4x4);
            }
        }

        // A type switch can add or remove the TEXT, COUNT_TIME and DISPLAY rows, so the list is
        // rebuilt. notifyDataSetChanged makes the adapter recreate rows, and createSettingView
        // hands back the cached pickers.
        if (byClick) {
            updateViewTypes();
            settingsAdapter.notifyDataSetChanged();
        }
        // Fills the new previews with the user's text or the default text, and refreshes the input
        // hint.
        refreshPreview();
        if (byClick) {
            Bundle bundle = new Bundle();
            bundle.putString("select_widget_style", style.name());
            Analytics.logEvent(MagicWidgetsApplication.appContext, "click", bundle);
        }
    }

    public void onFontSelected(String fontName, String path, boolean byClick) {
        // font stores the font path. fontName is used only for the event.
        this.widgetData.font = path;
        // The renderer keeps the font so that views built later by it use it; applyTypefaces then
        // restyles the three existing previews.
        this.widgetRenderer.applyFont(path);
        this.widgetRenderer.applyTypefaces(preview2x2, preview4x2, preview4x4);
        //文本适配
        if (this.widgetRenderer instanceof TimerWidget) {
            ((TimerWidget) widgetRenderer).setupWidgetSizes(preview2x2, preview4x2, preview4x4);
        }
        if (byClick) {
            Bundle bundle = new Bundle();
            bundle.putString("select_font", fontName);
            Analytics.logEvent(MagicWidgetsApplication.appContext, "click", bundle);
        }
    }

    public void onColorSelected(int color, boolean byClick) {
        // fontColor stores the text color.
        this.widgetData.fontColor = color;
        // As with the font, the color is stored in the renderer first and then pushed to the
        // existing previews.
        this.widgetRenderer.setAllTextColors(color);
        this.widgetRenderer.applyTextColors(preview2x2, preview4x2, preview4x4);
        //文本适配
        if (this.widgetRenderer instanceof TimerWidget) {
            ((TimerWidget) widgetRenderer).setupWidgetSizes(preview2x2, preview4x2, preview4x4);
        }
        if (byClick) {
            Bundle bundle = new Bundle();
            // The mask drops the alpha byte and %06X pads to six hex digits. For example,
            // 0xFF3366CC logs "#3366CC" and 0x000000FF logs "#0000FF".
            bundle.putString("select_text_color", String.format("#%06X", 0xFFFFFF & color));
            Analytics.logEvent(MagicWidgetsApplication.appContext, "click", bundle);
        }
    }

    /**
     * The path goes into widgetData, where save compares it with originalImage, and into the
     * renderer, which then loads it into each of the three preview sizes.
     */
    public void onImageSelected(String imagePath) {
        this.widgetData.backgroundPath = imagePath;
        this.widgetRenderer.setBackgroundImage(imagePath);
        this.widgetRenderer.loadImages(WidgetSize.SIZE_2X2, this.preview2x2);
        this.widgetRenderer.loadImages(WidgetSize.SIZE_4X2, this.preview4x2);
        this.widgetRenderer.loadImages(WidgetSize.SIZE_4X4, this.preview4x4);
    }

    public void onTextChanged(String text) {
        // Once the user types, the default hint is cleared. contentText holds the custom widget text.
        textInput.setHint(null);
        // Any non-null value, even "" after the field is cleared, makes getDefaultText return null
        // from now on, so the preview shows the typed text and not the default.
        this.widgetData.contentText = text;
        this.widgetRenderer.putText(R.id.mw_text, text);
        this.widgetRenderer.applyTexts(preview2x2, preview4x2, preview4x4);
    }

    /**
     * The four flags must be passed in the same order to setFlags and applyFlags, so the saved
     * config and the visible preview agree.
     */
    public void onDisplaySettingsChanged(boolean showDate, boolean showWeek, boolean showTime, boolean showPower) {
        this.widgetData.setFlags(showDate, showWeek, showTime, showPower);
        this.widgetRenderer.applyFlags(showDate, showWeek, showTime, showPower);
        this.widgetRenderer.applyVisibilities(preview2x2, preview4x2, preview4x4);
    }

    /**
     * Only a TimerWidget renderer changes state here; for other renderers only the click event is
     * logged. createSettingView passes the picker's isTime flag as isManual.
     */
    public final void onDateSelected(boolean isCountdown, boolean isManual, Date date, String label, boolean byClick) {
        if (this.widgetRenderer instanceof TimerWidget) {
            this.widgetData.countdown = isCountdown;
            this.widgetData.countTime = date;
            // countdown must hold the new flag before refreshPreview runs, because
            // getDefaultText picks the timer's default label from it: index 0 for countdown, index
            // 1 for count-up.
            refreshPreview();
            //文本适配
            ((TimerWidget) widgetRenderer).setCountTimeDate(isCountdown, date);
            this.widgetRenderer.applyTexts(preview2x2, preview4x2, preview4x4);
            ((TimerWidget)this.widgetRenderer).setupWidgetSizes(preview2x2, preview4x2, preview4x4);
        }
        if (byClick) {
            if (isManual) {
                Bundle bundle = new Bundle();
                // A manual pick logs which end was chosen: for example, a count-up date pick logs
                // "startTime". A type switch logs "countdown" or "count_up" instead.
                bundle.putString("timer_count_time", isCountdown ? "endTime" : "startTime");
                Analytics.logEvent(MagicWidgetsApplication.appContext, "click", bundle);
            } else {
                Bundle bundle = new Bundle();
                bundle.putString("timer_count_type", isCountdown ? "countdown" : "count_up");
                Analytics.logEvent(MagicWidgetsApplication.appContext, "click", bundle);
            }
        }
    }

    /**
     * The unit is stored and applied only for a timer renderer. The text sizes are applied again
     * along with the texts before the timer fit runs.
     */
    public final void onTimeUnitSelected(TimeUnit unit, boolean byClick) {
        if (this.widgetRenderer instanceof TimerWidget) {
            this.widgetData.timeUnit = unit;
            ((TimerWidget) this.widgetRenderer).setTimeUnit(unit);
            this.widgetRenderer.applyTexts(preview2x2, preview4x2, preview4x4);
            this.widgetRenderer.applyTextSizes(preview2x2, preview4x2, preview4x4);
            //小部件文本大小适配
            ((TimerWidget) this.widgetRenderer).setupWidgetSizes(preview2x2, preview4x2, preview4x4);
        }
        if (byClick) {
            Bundle bundle = new Bundle();
            // The event carries the enum constant's name, for example "DAYS" for TimeUnit.DAYS.
            bundle.putString("timer_count_time_unit", unit.name());
            Analytics.logEvent(MagicWidgetsApplication.appContext, "click", bundle);
        }
    }

    /**
     * Keeps the hint and the preview in step. For example, a template with contentText "Exam" and
     * no user text shows "Exam" as both the hint and the preview text. Once the user has typed,
     * getDefaultText returns null and the hint is cleared.
     */
    public final void refreshPreview() {
        String defaultText = getDefaultText();
        if (textInput != null) {
            textInput.setHint(defaultText);
        }
        // A null contentText means the user has entered no text, so the default text is shown in its
        // place.
        String text = this.widgetData.contentText == null ? defaultText : this.widgetData.contentText;
        this.widgetRenderer.putText(R.id.mw_text, text);
        this.widgetRenderer.applyTexts(preview2x2, preview4x2, preview4x4);
    }

    /**
     * Returns null when the user has entered text. Otherwise the template text (title) comes first, then
     * the style's text resources. A single resource is used as is. With several resources on a
     * Timer, the choice follows widgetData.countdown. Otherwise the result is "".
     */
    public final String getDefaultText() {
        if (this.widgetData.contentText != null) {
            return null;
        }
        if (this.templateData != null) {
            // Besides returning the template text, this branch also sets it as the input hint,
            // even when called from save.
            if (textInput != null) {
                textInput.setHint(this.templateData.contentText);
            }
            return this.templateData.contentText;
        } else if (this.styleSelector != null && this.styleSelector.getSelectedStyleText() != null) {
            int[] selectTexts = this.styleSelector.getSelectedStyleText();
            if (selectTexts.length == 1) {
                return getString(selectTexts[0]);
            } else if (selectTexts.length > 1 && this.widgetData.widgetType == WidgetType.Timer) {
                // With a Timer and two or more resources, countdown picks the first one and
                // count-up the second. For example, a Calendar style with two resources falls
                // through to the empty string.
                return getString(this.widgetData.countdown ? selectTexts[0] : selectTexts[1]);
            }
        }
        return "";
    }

    @Override
    public void finish() {
        // Each registered picker, the preview included, receives savedWidget. It is null unless
        // save succeeded before this call. Clearing the list means a second finish call binds
        // nothing.
        try {
            if (settingViews != null && !settingViews.isEmpty()) {
                for (PickerView settingView : settingViews) {
                    if (settingView != null) {
                        settingView.bindData(savedWidget);
                    }
                }
                settingViews.clear();
            }
            // Dropping the preview references lets the inflated views be released with the
            // activity.
            preview2x2 = null;
            preview4x2 = null;
            preview4x4 = null;
        }catch (Exception e) {}
        super.finish();
    }

    //available after save success
    public WidgetConfig savedWidget = null;

    /**
     * Steps run in this order: save event, validation, timestamps, default text, database write,
     * home-screen widget refresh, local broadcast, finish, guide and success event.
     */
    public void save() {
        try {
            // The last argument is true only when the background differs from both bundled
            // backgrounds and from the template's original one. A failure here must not block
            // saving.
            Analytics.logWidgetSave(editPage, widgetData.style == null ? "none" : widgetData.style.name(), widgetData.font,
                    !(TextUtils.equals(widgetData.backgroundPath, "file:///android_asset/bg/transparent.png")
                            || TextUtils.equals(widgetData.backgroundPath, "file:///android_asset/bg/default.png")
                            || TextUtils.equals(widgetData.backgroundPath, originalImage)));
        } catch (Exception e) {
        }
        // Without a type or a style, nothing is saved and the editor stays open, although the save
        // event above has already been logged.
        if (widgetData.widgetType == null || widgetData.style == null) {
            return;
        }

        widgetData.lastUpdated = new Date();
        // Stores the displayed default text, so the saved preset shows the same text without the
        // template or style lookup. This is the template text, the style's resource text, or "".
        if (widgetData.contentText == null) {
            widgetData.contentText = getDefaultText();
        }
        if (widgetData.id > 0) {
            final PresetDao presetDao = DBDataManager.getInstance(this).getWidgetPresetDao();
            presetDao.update(widgetData);

            long widgetId = widgetData.id;
            // Every home-screen widget currently showing this preset must redraw with the updated
            // data.
            List<WidgetUseSetting> usedSettings = DBDataManager.getInstance(this).getWidgetUseSettingDao().findAllByPreset(widgetId);
            // Groups widget ids by size. For example, rows (2x2, 11), (2x2, 12) and (4x4, 20)
            // become {2x2: [11, 12], 4x4: [20]}, and that leads to two broadcasts.
            HashMap<WidgetSize, List<Integer>> sizeToIdsMap = new HashMap<>();
            if (!usedSettings.isEmpty()) {
                for (WidgetUseSetting usedSetting : usedSettings) {
                    List<Integer> ids = sizeToIdsMap.get(usedSetting.widgetSize);
                    if (ids == null) {
                        ids = new ArrayList<>();
                    }
                    // The stored widget id is a long, but AppWidgetManager ids are ints.
                    ids.add((int) usedSetting.widgetId);
                    sizeToIdsMap.put(usedSetting.widgetSize, ids);
                }
            }
            //更新小部件
            for (Map.Entry<WidgetSize, List<Integer>> entry : sizeToIdsMap.entrySet()) {
                WidgetSize widgetSize = entry.getKey();
                Class providerClass;
                // Any size other than 4x4 and 4x2 is sent to the 2x2 provider.
                if (widgetSize == WidgetSize.SIZE_4X4) {
                    providerClass = MWWidget4x4Provider.class;
                } else if (widgetSize == WidgetSize.SIZE_4X2) {
                    providerClass = MWWidget4x2Provider.class;
                } else {
                    providerClass = MWWidget2x2Provider.class;
                }
                // An explicit broadcast with ACTION_APPWIDGET_UPDATE and EXTRA_APPWIDGET_IDS
                // reaches only that provider class and names only the listed ids.
                Intent intent = new Intent(this, providerClass);
                intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
                int[] appWidgetIds = new int[entry.getValue().size()];
                for (int i = 0; i < appWidgetIds.length; i++) appWidgetIds[i] = entry.getValue().get(i);
                intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds);
                sendBroadcast(intent);
            }
        } else {
            // createTime is set only on first insert; lastUpdated changes on every save.
            widgetData.createTime = new Date();
            DBDataManager.getInstance(this).getWidgetPresetDao().insert(widgetData);
        }

        // Set before finish, so the finish override binds the saved config into each picker.
        savedWidget = widgetData;
        Intent intent = new Intent("on_preset_saved");
        // The local broadcast reaches only receivers registered in this process through
        // LocalBroadcastManager.
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        finish();
        // The guide is started from this activity even though finish has already been called.
        UseWidgetGuideDialogActivity.start(this);
        Bundle bundle = new Bundle();
        bundle.putString("save_edit_widget", editPage);
        Analytics.logEvent(MagicWidgetsApplication.appContext, "success", bundle);
    }

    /**
     * Holds each picker built by createSettingView plus previewView, once each thanks to the
     * contains checks. finish binds savedWidget into each entry and then clears the list.
     */
    public List<PickerView> settingViews = new ArrayList<>();

    /**
     * Builds or reuses the picker for one row type and loads it with the current widgetData.
     * Listeners set outside the null checks, and the values loaded on each call, are applied again
     * every time the adapter recreates the row.
     */
    public static PickerView createSettingView(WidgetEditActivity activity, SettingType type) {
        final PickerView view;
        switch (type) {
            case VIEW_TYPE_STYLE:
                if (activity.styleSelector == null) {
                    activity.styleSelector = new StylePickerView(activity);
                }
                // The style callback is posted to the UI thread before onStyleSelected runs.
                activity.styleSelector.setOnSelectListener((widgetType, style, byClick) -> ThreadUtils.runOnUiThread(() -> activity.onStyleSelected(widgetType, style, byClick)));
                view = activity.styleSelector;
                // Preselects using the launch-time widgetType field, together with the style
                // stored in widgetData.
                activity.styleSelector.setSelectedStyle(activity.widgetType, activity.widgetData.style);
                break;
            case VIEW_TYPE_TEXT:
                if (activity.textInput == null) {
                    // The text row is set up only once: single line, at most 30 characters, and
                    // prefilled only when the saved text is non-empty.
                    activity.textInput = new TextInputView(activity);
                    if (!TextUtils.isEmpty(activity.widgetData.contentText)) {
                        activity.textInput.setText(activity.widgetData.contentText);
                    }
                    activity.textInput.setLines(1);
                    activity.textInput.setLimitLength(30);
                    activity.textInput.setOnTextChangedListener(s -> activity.onTextChanged(s));
                }
                // Runs every time the row is built, so the hint shows the current default text.
                activity.refreshPreview();
                view = activity.textInput;
                break;
            case VIEW_TYPE_COUNT_TIME:
                if (activity.dateSelector == null) {
                    activity.dateSelector = new CountTimePickerView(activity);
                }
                // The picker's isTime flag reaches onDateSelected as isManual.
                activity.dateSelector.setOnDateSelectedListener((isCountdown, isTime, date, label, byClick) -> activity.onDateSelected(isCountdown, isTime, date, label, byClick));
                activity.dateSelector.setOnTimeUnitSelectedListener((timeUnit, byClick) -> activity.onTimeUnitSelected(timeUnit, byClick));
                activity.dateSelector.setSelectTimeUnit(activity.widgetData.timeUnit);
                view = activity.dateSelector;
                activity.dateSelector.setCountTime(
                        activity.widgetData.countdown,
                        activity.widgetData.countTime);
                break;
            case VIEW_TYPE_FONT:
                if (activity.fontSelector == null) {
                    activity.fontSelector = new FontPickView(activity);
                    activity.fontSelector.setFontPickListener((fontName, fontPath, byClick) -> activity.onFontSelected(fontName, fontPath, byClick));
                    activity.fontSelector.setFontDownloadListener(new EditFontCallback(activity));
                }
                // Selects the saved font path each time the row is built.
                activity.fontSelector.setFontPath(activity.widgetData.font);
                view = activity.fontSelector;
                break;
            case VIEW_TYPE_FONT_COLOR:
                if (activity.colorSelector == null) {
                    activity.colorSelector = new ColorPickView(activity);
                    activity.colorSelector.setOnColorPickListener((color, byClick) -> activity.onColorSelected(color, byClick));
                }
                // Selects the saved text color each time the row is built.
                activity.colorSelector.setColor(activity.widgetData.fontColor);
                view = activity.colorSelector;
                break;
            case VIEW_TYPE_BG_IMAGE:
                if (activity.imageSelector == null) {
                    activity.imageSelector = new ImagePickView(activity);
                    activity.imageSelector.setOnImagePickListener(imagePath -> activity.onImageSelected(imagePath));
                    String bgPath = activity.widgetData.backgroundPath;
                    String originalImage = activity.originalImage;
                    // The original background is offered as a second choice only when it exists
                    // and differs from the current one. For example, a user photo over a template
                    // background passes both, while an unchanged template background passes null.
                    activity.imageSelector.setImage(bgPath, (originalImage != null) && !TextUtils.equals(originalImage, bgPath) ? originalImage : null);
                    // The current image is the saved background, or the template's original when
                    // the saved path is empty, or null when both are empty.
                    activity.imageSelector.setCurrentImage(!TextUtils.isEmpty(bgPath) ? bgPath : (!TextUtils.isEmpty(originalImage) ? originalImage : null));
                }
                view = activity.imageSelector;
                break;
            case VIEW_TYPE_DISPLAY:
                if (activity.displaySettings == null) {
                    activity.displaySettings = new DisplaySettingsView(activity);
                    activity.displaySettings.setDisplaySettingsChangedListener((showDate, showWeek, showTime, showPower) -> activity.onDisplaySettingsChanged(showDate, showWeek, showTime, showPower));
                }
                DisplaySettingsView settingsView = activity.displaySettings;
                // The checkboxes reflect the four display flags stored in widgetData each time
                // this row is built.
                boolean showDate = activity.widgetData.isDateShown();
                boolean showWeek = activity.widgetData.isWeekShown();
                boolean showTime = activity.widgetData.isTimeShown();
                boolean showPower = activity.widgetData.isPowerShown();
                settingsView.dateBox.setChecked(showDate);
                settingsView.weekBox.setChecked(showWeek);
                settingsView.timeBox.setChecked(showTime);
                settingsView.powerBox.setChecked(showPower);
                view = activity.displaySettings;
                break;
            default:
                // An unknown type yields null, and the adapter then shows an empty placeholder
                // view.
                return null;
        }
        if (!activity.settingViews.contains(view)) {
            activity.settingViews.add(view);
        }
        return view;
    }

    /**
     * Each SettingType has its own view type, and each row's picker is the holder's view. The
     * picker is filled when it is created, so binding has nothing to do.
     */
    public class SettingAdapter extends RecyclerView.Adapter<SettingAdapter.SettingViewHolder> {

        public List<SettingType> items;

        public SettingAdapter(List<SettingType> items) {
            this.items = items;
        }

        @NonNull
        @Override
        public SettingViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            SettingViewHolder holder;
            try {
                // viewType is the ordinal from getItemViewType, mapped back to its enum constant.
                SettingType viewTypeItem = SettingType.values()[viewType];
                PickerView settingView = WidgetEditActivity.createSettingView(WidgetEditActivity.this, viewTypeItem);
                if (settingView == null) {
                    holder = new SettingViewHolder(new View(parent.getContext()));
                } else {
                    View contentView = settingView.getView();
                    // The picker fills the list's width and wraps its own height.
                    contentView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    holder = new SettingViewHolder(contentView);
                }
            } catch (Exception e) {
                Logger.logErrorWithThrowable("WidgetEditActivity", "Exception", e);
                holder = new SettingViewHolder(new View(parent.getContext()));
            }
            return holder;
        }

        @Override
        public void onBindViewHolder(@NonNull SettingViewHolder holder, int position) {

        }

        @Override
        public int getItemViewType(int position) {
            // The ordinal keeps rows of different setting types in separate view type pools.
            return items.get(position).ordinal();
        }

        @Override
        public int getItemCount() {
            // A null list counts as zero rows.
            return items == null ? 0 : items.size();
        }

        public class SettingViewHolder extends RecyclerView.ViewHolder {
            public SettingViewHolder(@NonNull View itemView) {
                super(itemView);
            }
        }
    }

    /**
     * Gives every row the same offsets: only a gap of the given spacing below it, the last row
     * included.
     */
    public static class SpacingDecoration extends RecyclerView.ItemDecoration {

        public final Rect offsets;

        public SpacingDecoration(int spacing, int edgeSpacing) {
            super();
            this.offsets = new Rect(0, 0, 0, spacing);
            new Rect(0, edgeSpacing, 0, edgeSpacing);
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();
            int position = params.getViewLayoutPosition();
            int itemCount = parent.getAdapter().getItemCount();
            outRect.left = offsets.left;
            outRect.right = offsets.right;
            outRect.bottom = offsets.bottom;
            outRect.top = offsets.top;
        }
    }

    /**
     * Ordinals are the RecyclerView view types; onCreateViewHolder maps them back through values()
     * in the same order.
     */
    public enum SettingType {VIEW_TYPE_STYLE, VIEW_TYPE_TEXT, VIEW_TYPE_FONT, VIEW_TYPE_FONT_COLOR, VIEW_TYPE_COUNT_TIME, VIEW_TYPE_BG_IMAGE, VIEW_TYPE_DISPLAY}

    /**
     * One of "from_preset", "from_custom", "from_date" or "from_timer", or null for other types.
     * It is logged on show, on save and on success.
     */
    public String editPage;
    /**
     * Assigned in onStyleSelected and nulled in finish. Calls made before a style has been applied
     * pass nulls to the renderer.
     */
    public View preview2x2, preview4x2, preview4x4;
}
