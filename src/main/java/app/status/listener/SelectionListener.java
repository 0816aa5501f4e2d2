/*
 * Notified when selection mode turns on and whenever the selected count changes.
 */
package app.status.listener;

public interface SelectionListener {
    void onSelectionModeChanged(boolean isSelectionMode);
    void onSelectedCountChanged(int selectedCount);
}
