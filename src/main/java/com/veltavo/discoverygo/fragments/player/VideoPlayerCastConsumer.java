/*
 * Turns Chromecast connection events into player changes: a connect swaps in the cast player, and
 * a disconnect reloads the video data, after which the fragment switches back to the local player.
 */
package com.veltavo.discoverygo.fragments.player;

import com.google.android.libraries.cast.companionlibrary.cast.callbacks.VideoCastConsumerImpl;

final class VideoPlayerCastConsumer extends VideoCastConsumerImpl {

    final AbstractVideoPlayerFragment fragment;

    VideoPlayerCastConsumer(AbstractVideoPlayerFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void onConnected() {
        fragment.showChromecastPlayer();
    }

    @Override
    public void onDisconnected() {
        // Set before fetching so that DataLoadCallback.onLoaded switches to the local player.
        fragment.mStartLocalPlayerAfterDisconnectFromChromecast = true;
        fragment.fetchVideoData(new DataLoadCallback(fragment));
    }
}
