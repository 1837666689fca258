/*
 * Links the VOD player's video-metadata request to its stream request. A loaded Video is passed to
 * the fragment's loadStream with the same listener, errors go straight to the listener's
 * onLoadFailed, and cancellation does nothing.
 */
package com.veltavo.discoverygo.fragments.vodplayer;

import com.veltavo.discoverygo.fragments.player.AbstractVideoPlayerFragment.DataLoadListener;
import com.veltavo.discoverygo.data.loaders.base.TaskCallback;
import com.veltavo.discoverygo.models.api.Video;

final class VideoLoadCallback implements TaskCallback {
    final VodVideoPlayerFragment fragment;
    final DataLoadListener listener;

    VideoLoadCallback(VodVideoPlayerFragment vodVideoPlayerFragment, DataLoadListener dataLoadListener) {
        fragment = vodVideoPlayerFragment;
        listener = dataLoadListener;
    }

    @Override
    public final void onSuccess(Object result) {
        Video video = (Video) result;
        // The boolean from loadStream is not needed here, because loadStream already reports a
        // missing stream link to the listener itself.
        fragment.loadStream(video, listener);
    }

    @Override
    public final void onError(Exception ex) {
        listener.onLoadFailed(ex);
    }

    @Override
    public final void onCancelled() {
        String tag = fragment.TAG;
    }
}
