/*
 * Extends the video-on-demand player for tablets with an up-next panel, a fragment in a container
 * view that loads and shows the next video. onRetry chooses the fragment type from the current
 * video's up-next type and places it in the container, which onPostCreate has already looked up.
 * On each seek update, onSeek works out whether the remaining time is within
 * UP_NEXT_TIME_REMAINING. It disables the controls, asks the fragment once for the next video, and
 * switches the panel between up-next and now-playing info. onVideoCompleted takes the fragment's
 * video and plays it, or finishes when there is none.
 */
package com.veltavo.discoverygo.activities.videoplayer.vod;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.veltavo.discoverygo.fragments.player.UpNextVideoFragment;
import com.veltavo.discoverygo.fragments.moreepisodes.MoreEpisodesFragment;
import com.veltavo.discoverygo.fragments.moreepisodes.MyVideosUpNextFragment;
import com.veltavo.discoverygo.fragments.moreepisodes.CuratedMoreEpisodesFragment;
import com.veltavo.discoverygo.models.api.Video;
import com.veltavo.discoverygo.models.myvideos.enums.MyVideosTypeEnum;
import com.veltavo.discoverygo.util.TagUtils;
import com.veltavo.scigo.R;

public class VodVideoPlayerTabletActivity extends VodVideoPlayerActivity {

    private String TAG = TagUtils.getTag(getClass());

    /**
     * remaining time at or below which the up next video info is shown
     */
    public static int UP_NEXT_TIME_REMAINING = 60;

    private FrameLayout        mUpNextContainer;
    /**
     * This is true while the last remainingTime was between 0 and UP_NEXT_TIME_REMAINING
     * inclusive.
     */
    private boolean            mIsUpNextVideoIsAboutToStart;
    private UpNextVideoFragment mUpNextVideoFragment;

    // region - Lifecycle --------------------------------------

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        // The container is assigned before super.onPostCreate, so it is already non-null during
        // that call.
        mUpNextContainer = (FrameLayout) findViewById(R.id.container_up_next);
        super.onPostCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {

        mUpNextContainer = null;
        mUpNextVideoFragment = null;

        super.onDestroy();
    }

    // endregion -----------------------------------------------
    // region - ButtonCallbacks --------------------------------

    @Override
    public void onRetry() {
        super.onRetry();

        // An up-next type with no matching case leaves mUpNextVideoFragment as it was, which is
        // null on the first retry, so nothing is attached.
        switch (getCurrentVideo().getUpNextType()) {
            case MOREEPISODES:
                mUpNextVideoFragment = MoreEpisodesFragment.newInstance(getCurrentVideo());
                break;

            case MYVIDEOS_WATCHLIST:
                mUpNextVideoFragment = MyVideosUpNextFragment.newInstance(getCurrentVideo(), MyVideosTypeEnum.WATCHLIST);
                break;

            case MYVIDEOS_CONTINUE_WATCHING:
                mUpNextVideoFragment = MyVideosUpNextFragment.newInstance(getCurrentVideo(), MyVideosTypeEnum.CONTINUE_WATCHING);
                break;

            case CURATEDLIST:
                mUpNextVideoFragment = CuratedMoreEpisodesFragment.newInstance(getCurrentVideo());
                break;
        }

        if (mUpNextVideoFragment != null) {
            // This uses mUpNextContainer's id, so onPostCreate must have run first. replace swaps
            // out any fragment that is already in the container.
            getSupportFragmentManager().beginTransaction().replace(mUpNextContainer.getId(), mUpNextVideoFragment, "UpNextVideoFragment").commit();
        }
    }

    // endregion ----------------------------------------------
    // region - EventCallbacks ---------------------------------

    @Override
    public final void onInfoClicked() {

    }

    @Override
    public final void onAffiliateClicked(ImageView buttonAffiliate) {
        imageAffiliateClickHandler(buttonAffiliate);
    }


    @Override
    public final void onPlay() {
        super.onPlay();
        if (!mIsAdPlaying.get()) {
            // The panel is shown on play only when no ad is playing.
            toggleUpNextVisibility(true);
        }
    }


    @Override
    public final void onControlsHidden() {
        super.onControlsHidden();
        // The panel stays shown only while no ad plays and up-next is about to start; otherwise it
        // is hidden.
        if (mIsAdPlaying.get() || !mIsUpNextVideoIsAboutToStart) {
            toggleUpNextVisibility(false);
        }
    }

    @Override
    public final void onSeek(long currentTime, long duration, long remainingTime) {
        super.onSeek(currentTime, duration, remainingTime);

        // For example, 45 gives true, 75 gives false, and a negative value gives false.
        boolean tmpIsUpNextVideoIsAboutToStart = remainingTime >= 0 && remainingTime <= UP_NEXT_TIME_REMAINING;
        if (tmpIsUpNextVideoIsAboutToStart != mIsUpNextVideoIsAboutToStart) {
            mIsUpNextVideoIsAboutToStart = tmpIsUpNextVideoIsAboutToStart;
        }


        if (mIsUpNextVideoIsAboutToStart || mIsAdPlaying.get()) {
            // Controls are disabled near the end or during an ad. This method never re-enables
            // them.
            mVideoPlayerFragment.setControlsEnabled(false);
        }

        // Nothing more to do while an ad is playing
        if (mIsAdPlaying.get()) {
            return;
        }


        if (remainingTime < UP_NEXT_INVOCATION_DEADLINE && !mIsUpNextInvoked) {
            // The flag keeps the request to once per video. onVideoCompleted resets it.
            mIsUpNextInvoked = true;

            mUpNextVideoFragment.requestUpNextVideo();
        }

        if (isUpNextReady()) {
            // With a next video and 30 remaining, the panel counts down via showUpNextInfo(30). At
            // 120 remaining it shows now-playing info.
            if (mUpNextVideoFragment.hasUpNextVideo() && remainingTime <= UP_NEXT_TIME_REMAINING) {
                mUpNextVideoFragment.showUpNextInfo(remainingTime);
            } else {
                mUpNextVideoFragment.showNowPlayingInfo();
            }
        }
    }

    @Override
    public final void onVideoCompleted() {
        super.onVideoCompleted();

        // Reset so that up next can be invoked again
        mIsUpNextInvoked = false;

        if (isUpNextReady()) {
            // The fragment's video is read and then cleared, so isUpNextReady is false until a new
            // one loads and the same video is not chosen twice.
            Video upNextVideo = mUpNextVideoFragment.mUpNextVideo;
            mUpNextVideoFragment.setUpNextVideo(null);
            onRelatedVideoSelected(upNextVideo);
        } else {
            stopVideoAndFinish();
        }
    }


    // endregion ----------------------------------------------
    // region - Private methods --------------------------------

    private void toggleUpNextVisibility(boolean isShowVisible) {
        // The container is null before onPostCreate and after onDestroy, and in those cases
        // visibility is left alone.
        if (mUpNextContainer != null) {
            mUpNextContainer.setVisibility(isShowVisible ? View.VISIBLE : View.GONE);
        }
    }

    private boolean isUpNextReady() {
        // This requires both an attached fragment and a loaded next video.
        return (mUpNextVideoFragment != null && mUpNextVideoFragment.hasUpNextVideo());
    }

    // endregion ----------------------------------------------
}
