/*
 * Handles the result of the VOD player's stream request. Success stores the stream on the fragment
 * and tells the listener it loaded. Errors are sorted so that a sign-in requirement resets the
 * session, a Volley error with a 403 code is reported as forbidden, and everything else is passed
 * on as a load failure.
 */
package com.veltavo.discoverygo.fragments.vodplayer;

import com.android.volley.VolleyError;
import com.veltavo.discoverygo.controls.api.SignInRequiredException;
import com.veltavo.discoverygo.controls.errors.api.ApiErrorException;
import com.veltavo.discoverygo.fragments.player.AbstractVideoPlayerFragment.DataLoadListener;
import com.veltavo.discoverygo.data.loaders.base.TaskCallback;
import com.veltavo.discoverygo.models.api.VideoStream;

final class VideoStreamCallback implements TaskCallback {
    final VodVideoPlayerFragment fragment;
    final DataLoadListener listener;

    VideoStreamCallback(VodVideoPlayerFragment vodVideoPlayerFragment, DataLoadListener dataLoadListener) {
        fragment = vodVideoPlayerFragment;
        listener = dataLoadListener;
    }

    @Override
    public final void onSuccess(Object result) {
        VideoStream stream = (VideoStream) result;
        // The static helper stores the stream and notifies the host activity before the listener
        // hears of it.
        VodVideoPlayerFragment.setVideoStream(fragment, stream);
        listener.onLoaded();
    }

    @Override
    public final void onError(Exception ex) {
        // Errors that are not Volley errors never reach the 403 check; they either invalidate the
        // session or fail the load.
        if (!(ex instanceof VolleyError)) {
            if (ex instanceof SignInRequiredException) {
                fragment.onSessionInvalidated();
            } else {
                listener.onLoadFailed(ex);
            }
            return;
        } else if (new ApiErrorException(((VolleyError) ex).networkResponse).getError().getCode() == 403) {
            // This reads mVideoContent, which loadStream sets before it sends the stream request.
            listener.onForbidden(fragment.mVideoContent.getId(), fragment.mVideoContent.getPrimaryNetworkCode());
            return;
        }
        listener.onLoadFailed(ex);
    }

    @Override
    public final void onCancelled() {
        String tag = fragment.TAG;
    }
}
