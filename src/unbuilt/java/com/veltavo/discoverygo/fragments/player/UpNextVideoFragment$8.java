package com.veltavo.discoverygo.fragments.player;

import com.veltavo.discoverygo.models.api.Video;

/**
 * Turns on continuous play before storing the next video, so the road block check in
 * setUpNextVideo sees the current model.
 */
public final class UpNextVideoFragment$8 implements UpNextVideoFragment.UpNextVideoLoadedListener {

    final UpNextVideoFragment fragment;

    public UpNextVideoFragment$8(UpNextVideoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onUpNextVideoLoaded2(Video upNextVideo) {
        fragment.mVideoPlayerViewModel.setIsContinuousPlay(true);
        fragment.setUpNextVideo(upNextVideo);
    }
}
