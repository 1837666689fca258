package com.veltavo.discoverygo.listeners;

/**
 * Receives the show page info buttons: favorite toggled, info, share and preview.
 */
public interface PlaybackStateListener {
    void onFavoriteToggled(boolean isChecked);
    void onAddClicked();
    void onShareClicked();
    void onPreviewClicked();
}
