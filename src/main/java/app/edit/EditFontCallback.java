/*
 * Implements FontPickView.FontDownloadListener for the widget edit screen and takes the edit
 * activity when constructed.
 */
package app.edit;

import com.telnerex.magicwidgets.edit.WidgetEditActivity;

import app.widget.picker.FontPickView;

public class EditFontCallback implements FontPickView.FontDownloadListener {

    public EditFontCallback(WidgetEditActivity activity) {
    }
}
