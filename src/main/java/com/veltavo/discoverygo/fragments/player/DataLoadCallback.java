/*
 * Handles the reload that VideoPlayerCastConsumer starts when a Chromecast session disconnects. On
 * success it hands the fresh content and stream to the active player, clears the keep-alive
 * updating flag, and switches to the local player once. Failures are reported the same way as in
 * the fragment's own load.
 */
package com.veltavo.discoverygo.fragments.player;

import com.veltavo.discoverygo.enums.ErrorCode;
import com.veltavo.discoverygo.controls.api.SignInRequiredException;
import com.veltavo.scigo.R;

import java.util.HashMap;
import java.util.Map;

final class DataLoadCallback implements AbstractVideoPlayerFragment.DataLoadListener {

    final AbstractVideoPlayerFragment fragment;

    DataLoadCallback(AbstractVideoPlayerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLoaded() {
        if (fragment.getActivePlayerFragment() != null) {
            fragment.getActivePlayerFragment().setupPlayer(fragment.mVideoContent, fragment.mVideoStream,
                    fragment.mVideoPlayerViewModel);
        }
        fragment.mKeepAliveIsUpdating.set(false);

        // Set just before this fetch by the disconnect, so the switch happens once and is not
        // repeated on later callbacks.
        if (fragment.mStartLocalPlayerAfterDisconnectFromChromecast) {
            fragment.mStartLocalPlayerAfterDisconnectFromChromecast = false;
            fragment.showLocalPlayer();
        }
    }

    @Override
    public void onLoadFailed(Exception e) {
        if (e instanceof SignInRequiredException) {
            fragment.onSessionInvalidated();
        } else {
            fragment.showAndTrackErrorView(ErrorCode.VIDEO_PLAYER_ERROR, e.getMessage());
        }
    }

    @Override
    public void onForbidden(String assetId, String networkCode) {
        Map<String, String> attributes = new HashMap<>();
        attributes.put("assetID", assetId);
        attributes.put("networkCode", networkCode);
        String message = fragment.getContext().getString(R.string.error_unauthorized_title);
        // Passes the content title here, where the fragment's own forbidden handler passes the
        // name.
        fragment.showAndTrackErrorView(ErrorCode.STREAM_FORBIDDEN_ERROR, message, attributes,
                fragment.mVideoContent.getTitle());
    }
}
