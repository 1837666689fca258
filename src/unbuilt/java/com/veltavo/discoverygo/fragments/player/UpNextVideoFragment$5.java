package com.veltavo.discoverygo.fragments.player;

import android.view.View;

/**
 * Click handler that asks the activity to act on the up-next video, which may be null.
 */
public final class UpNextVideoFragment$5 implements View.OnClickListener {
    final UpNextVideoFragment fragment;

    public UpNextVideoFragment$5(UpNextVideoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        fragment.mVodVideoPlayerActivityListener.onVideoAction(fragment.mUpNextVideo);
    }
}
