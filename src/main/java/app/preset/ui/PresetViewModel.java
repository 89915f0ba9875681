package app.preset.ui;

import android.util.Pair;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.telnerex.magicwidgets.MagicWidgetsApplication;
import com.telnerex.magicwidgets.db.DBDataManager;

import app.widget.dao.PresetDaoImpl;
import app.widget.dao.WidgetSettingDaoImpl;
import app.widget.model.WidgetConfig;
import app.ui.main.Analytics;
import app.util.thread.ThreadUtils;
import app.widget.core.WidgetRender;
import app.widget.core.WidgetType;
import app.widget.clock.DefaultWidgetProvider;
import widget.timer.TimerWidgetFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PresetViewModel extends ViewModel {

    public MutableLiveData<List<Pair<WidgetConfig, WidgetRender>>> presetsLiveData = new MutableLiveData<>();

    public DBDataManager dbManager = DBDataManager.getInstance(MagicWidgetsApplication.appContext);

    /**
     * With reLoad false, the held items are kept and every database preset is appended after them;
     * with true, the list comes from the database alone. Presets of another type, or without a
     * render, are skipped, and a null database result posts nothing. It runs on worker threads,
     * one call at a time with deletePresets, so an older list is never posted over a newer one.
     */
    public synchronized void loadPresets(boolean reLoad) {
        List<WidgetConfig> configList = ((PresetDaoImpl) dbManager.getWidgetPresetDao()).getAll();
        List<Pair<WidgetConfig, WidgetRender>> presetList = new ArrayList<>();
        if (!reLoad) {
            List<Pair<WidgetConfig, WidgetRender>> oldList = presetsLiveData.getValue();
            if (oldList != null) {
                presetList.addAll(oldList);
            }
        }
        if (configList != null) {
            DefaultWidgetProvider defaultWidgetFactory = new DefaultWidgetProvider();
            TimerWidgetFactory timerWidgetFactory = new TimerWidgetFactory();
            for (WidgetConfig config : configList) {
                WidgetRender render = null;
                WidgetType type = config.widgetType;
                if (type == WidgetType.Calendar) {
                    render = defaultWidgetFactory.createRenderFromDetail(config);
                } else if (type == WidgetType.Timer) {
                    render = timerWidgetFactory.createRenderFromDetail(config);
                }
                if (render != null) {
                    presetList.add(Pair.create(config, render));
                }
            }

            presetsLiveData.postValue(presetList);
        }
    }

    /**
     * Seeds an empty list when none is held, then reads the database on a background thread.
     */
    public void reload() {
        if (presetsLiveData.getValue() == null) {
            presetsLiveData.setValue(new ArrayList<>());
        }
        ThreadUtils.execute(() -> loadPresets(true));
    }

    /**
     * Runs off the UI thread; completedAction is posted to the UI thread only after the database
     * work. Items leave the database, their placed-widget rows go, cropped images under
     * /CropImage/ are deleted, and the list is read again from the database.
     */
    public synchronized void deletePresets(List<Pair<WidgetConfig, WidgetRender>> removedList, Runnable completedAction) {
        List<WidgetConfig> deletedConfigList = new ArrayList<>();
        List<Long> presetIds = new ArrayList<>();
        for (Pair<WidgetConfig, WidgetRender> presetItem : removedList) {
            if (presetItem != null && presetItem.first != null) {
                deletedConfigList.add(presetItem.first);
                presetIds.add(presetItem.first.id);
                String imagePath = presetItem.first.backgroundPath;
                if (imagePath != null && imagePath.contains("/CropImage/")) {
                    Analytics.deleteFile(new File(imagePath));
                }
            }
        }

        ((PresetDaoImpl) dbManager.getWidgetPresetDao()).deleteAll(deletedConfigList);
        dbManager.processInChunks(presetIds,
                it -> ((WidgetSettingDaoImpl) dbManager.getWidgetUseSettingDao()).deleteByPresetIds(it));

        // The held list is the one the UI thread's adapter shows, so it is not changed here: the
        // database's list is posted in its place.
        loadPresets(true);

        ThreadUtils.runOnUiThread(completedAction);
    }
}
