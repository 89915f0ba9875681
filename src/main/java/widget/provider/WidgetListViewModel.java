/*
 * Holds the list of preset renders for the UI as LiveData, built by loading every stored preset.
 * Calendar presets become clock renders and Timer presets become timer renders; presets of other
 * types are left out.
 */
package widget.provider;

import com.telnerex.magicwidgets.MagicWidgetsApplication;
import com.telnerex.magicwidgets.db.DBDataManager;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import app.util.thread.ThreadUtils;
import app.widget.clock.DefaultWidgetProvider;
import app.widget.core.WidgetRender;
import app.widget.core.WidgetType;
import app.widget.dao.PresetDao;
import app.widget.dao.PresetDaoImpl;
import app.widget.model.WidgetConfig;
import widget.timer.TimerWidgetFactory;

import java.util.ArrayList;
import java.util.List;

public class WidgetListViewModel extends ViewModel {

    public MutableLiveData<List<WidgetRender>> widgets = new MutableLiveData<>();
    public DBDataManager dbManager;

    public WidgetListViewModel() {
        dbManager = DBDataManager.getInstance(MagicWidgetsApplication.appContext);
    }

    /**
     * Reads the database on the calling thread, so refresh is the way to run it off the main
     * thread. Without isRefresh the current list is kept and the full preset list is appended
     * again: 3 shown renders and 3 presets give 6.
     */
    public void loadWidgets(boolean isRefresh) {
        PresetDao presetDao = dbManager.getWidgetPresetDao();
        List<WidgetConfig> items = ((PresetDaoImpl) presetDao).getAll();
        ArrayList<WidgetRender> widgets = new ArrayList<>();
        if (!isRefresh && this.widgets.getValue() != null) {
            widgets.addAll(this.widgets.getValue());
        }
        if (items != null) {
            DefaultWidgetProvider timeWidgetFactory = new DefaultWidgetProvider();
            TimerWidgetFactory timerWidgetFactory = new TimerWidgetFactory();

            for (WidgetConfig item : items) {
                WidgetRender widget = null;
                WidgetType type = item.widgetType;
                if (type == WidgetType.Calendar) {
                    widget = timeWidgetFactory.createRenderFromDetail(item);
                } else if (type == WidgetType.Timer) {
                    widget = timerWidgetFactory.createRenderFromDetail(item);
                }
                if (widget != null) {
                    widgets.add(widget);
                }
            }
            // postValue lets this be called from the background thread. When getAll returns null
            // nothing is posted, and observers keep the old list.
            this.widgets.postValue(widgets);
        }
    }

    public void refresh(boolean isRefresh) {
        ThreadUtils.execute(() -> loadWidgets(isRefresh));
    }
}
