/*
 * Contract for picker panels: expose their view and take a widget config.
 */
package app.widget.picker;

import android.view.View;

import app.widget.model.WidgetConfig;

public interface PickerView {

    View getView();

    void bindData(WidgetConfig config);
}
