/*
 * Callback that receives the new on or off state when something is toggled.
 */
package app.ui.listener;

public interface ToggleListener {
    void onToggle(boolean isOn);
}
