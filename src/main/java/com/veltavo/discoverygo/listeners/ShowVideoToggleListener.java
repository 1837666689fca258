/*
 * Receives selections of a show, a video or a video's details, plus a boolean that sets edit mode.
 */
package com.veltavo.discoverygo.listeners;

import com.veltavo.discoverygo.models.api.Show;
import com.veltavo.discoverygo.models.api.Video;

public interface ShowVideoToggleListener {
    void onShowSelected(Show show);
    void onVideoSelected(Video video);
    void setEditMode(boolean forward);
    void onVideoDetailsSelected(Video video);
}
