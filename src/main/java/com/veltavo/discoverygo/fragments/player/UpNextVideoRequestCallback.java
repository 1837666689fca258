/*
 * Connects a TaskCallback to the up-next screen. A successful load is cast to Video and passed to
 * the listener, and failures are routed back to the fragment given at construction. Cancellation
 * does nothing, so neither the listener nor the fragment hears of it.
 */
package com.veltavo.discoverygo.fragments.player;

import com.veltavo.discoverygo.controls.api.SignInRequiredException;
import com.veltavo.discoverygo.enums.ErrorCode;
import com.veltavo.discoverygo.models.api.Video;
import com.veltavo.discoverygo.data.loaders.base.TaskCallback;

/**
 * Callback for loading the next video. A sign-in failure ends the session; other errors show the
 * up-next error view.
 */
public final class UpNextVideoRequestCallback implements TaskCallback {
    final UpNextVideoFragment fragment;
    final UpNextVideoFragment.UpNextVideoLoadedListener listener;

    public UpNextVideoRequestCallback(UpNextVideoFragment fragment, UpNextVideoFragment.UpNextVideoLoadedListener listener) {
        this.fragment = fragment;
        this.listener = listener;
    }

    @Override
    public final void onSuccess(Object data) {
        // The cast throws ClassCastException if the task delivers any object that is not a Video.
        Video upNextVideo = (Video) data;
        // The listener receives the video unchecked, so a null result reaches setUpNextVideo as
        // null.
        listener.onUpNextVideoLoaded2(upNextVideo);
    }

    @Override
    public final void onError(Exception e) {
        if (e instanceof SignInRequiredException) {
            fragment.onSessionInvalidated();
        } else {
            // The exception's message may be null and is passed on unchanged.
            fragment.showAndTrackErrorView(ErrorCode.UP_NEXT_ERROR, e.getMessage());
        }
    }

    @Override
    public final void onCancelled() {
    }
}
