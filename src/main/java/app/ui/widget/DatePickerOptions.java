package app.ui.widget;

/**
 * Options of a DatePickerDialog. Its only caller passes null: the dialog's range and format are set
 * on its fields.
 */
public class DatePickerOptions {
}
