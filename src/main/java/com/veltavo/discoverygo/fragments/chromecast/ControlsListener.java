/*
 * Handles the main content controls bar for LocalVideoPlayerFragment by writing into its fields
 * and calling its seek helpers. Play and pause drive the player, the analytics calls and the
 * activity listener. A seek gesture is split in two. onSeekStarted pauses and records the position
 * before the seek in stream time. onSeekStopped converts the target to stream time and then either
 * jumps to an active ad break lying ahead or seeks straight there. The fragment's playhead
 * handling reads both recorded positions to send a seek ping and resume after an ad.
 */
package com.veltavo.discoverygo.fragments.chromecast;

import android.view.View;

import com.veltavo.discoverygo.controls.views.VideoControlsView;
import com.veltavo.discoverygo.analytics.AnalyticsManager;
import com.veltavo.models.interfaces.api.streams.IAdBreak;

final class ControlsListener implements VideoControlsView.VideoControlsListener {
    Object context;

    ControlsListener(final LocalVideoPlayerFragment fragment) {
        this.context = fragment;
    }

    @Override
    public void onPlayToggled(boolean isToggled, long playheadPosition) {
        String.format("onPlayButtonClicked(%b)", isToggled);

        // True means pause. mHasUserPausedPlayback stops onResume from restarting the player, and
        // the activity gets the current position with the content-time duration so its UI can
        // settle on the paused spot.
        if (isToggled) {
            AnalyticsManager.resumeNielsen();
            AnalyticsManager.stopComScoreView();
            ((LocalVideoPlayerFragment)this.context).mHasUserPausedPlayback = true;
            ((LocalVideoPlayerFragment)this.context).mVideoPlayer.pause();
            ((LocalVideoPlayerFragment)this.context).mVideoPlayerActivityListener.onSeekProgress(playheadPosition, ((LocalVideoPlayerFragment)this.context).mVideoDurationInCT);
        } else {
            AnalyticsManager.sendNielsenChannelInfo(((LocalVideoPlayerFragment)this.context).getActivity());
            AnalyticsManager.playComScoreContent(((LocalVideoPlayerFragment)this.context).getActivity(), ((LocalVideoPlayerFragment)this.context).mVideoContent);
            AnalyticsManager.sendNielsenContentMetadata(((LocalVideoPlayerFragment)this.context).getActivity(), ((LocalVideoPlayerFragment)this.context).mVideoContent);

            ((LocalVideoPlayerFragment)this.context).mHasUserPausedPlayback = false;
            ((LocalVideoPlayerFragment)this.context).mVideoPlayer.play();
            ((LocalVideoPlayerFragment)this.context).mVideoPlayerActivityListener.onBufferProgress(playheadPosition, ((LocalVideoPlayerFragment)this.context).mVideoDurationInCT);
        }
    }

    @Override
    public void onVolumeClicked() {
        ((LocalVideoPlayerFragment)this.context).mVideoPlayerActivityListener.onBuffering();
    }

    @Override
    public void onClosedCaptionToggled(boolean isToggled) {
        String.format("onClosedCaptionButtonClicked(%b)", isToggled);

        if (isToggled) {
            ((LocalVideoPlayerFragment)this.context).mSubtitles.setVisibility(View.VISIBLE);
        } else {
            ((LocalVideoPlayerFragment)this.context).mSubtitles.setVisibility(View.GONE);
        }
    }

    @Override
    public void onSeekStarted() {
        ((LocalVideoPlayerFragment)this.context).mVideoPlayer.pause();
        ((LocalVideoPlayerFragment)this.context).mVideoControlsBar.showControls(false);
        // The bar's current time is in content time (onMediaProgress sets it). It is converted to
        // stream time, the timeline the player and the ad break start times use. A non-zero
        // mPositionBeforeSeek makes the next playhead update send a SEEK ping from this point and
        // then reset it to 0.
        long playheadPosition = ((LocalVideoPlayerFragment)this.context).mVideoControlsBar.mCurrentTime;
        ((LocalVideoPlayerFragment)this.context).mPositionBeforeSeek = ((LocalVideoPlayerFragment)this.context).mVideoStream.convertContentTimeToStreamTimeInMs(playheadPosition);
    }

    @Override
    public void onSeekStopped(long playheadPosition, long duration) {
        ((LocalVideoPlayerFragment)this.context).mSeekPositionInST = ((LocalVideoPlayerFragment)this.context).mVideoStream.convertContentTimeToStreamTimeInMs(playheadPosition);

        String.format("Seeking to position: %dms (in stream-time)...previous position: %dms (in stream-time)", ((LocalVideoPlayerFragment)this.context).mSeekPositionInST, ((LocalVideoPlayerFragment)this.context).mPositionBeforeSeek);
        AnalyticsManager.setConvivaSeekStart(playheadPosition);
        // Example: moving from 60000 ms to 400000 ms with an active break returned here that
        // starts at 300 s goes forward, so seekToAdBreak plays from 300000 ms and the saved target
        // is resumed after the break. A backward seek, such as 400000 to 60000, always seeks
        // directly even when a break is returned.
        IAdBreak lastActiveAdBreak = ((LocalVideoPlayerFragment)this.context).mVideoStream.getLastActiveAdBreak(((LocalVideoPlayerFragment)this.context).mSeekPositionInST);

        // Seeking forward over an active ad break plays that break first
        if (((LocalVideoPlayerFragment)this.context).mSeekPositionInST > ((LocalVideoPlayerFragment)this.context).mPositionBeforeSeek && lastActiveAdBreak != null) {
            ((LocalVideoPlayerFragment)this.context).seekToAdBreak(lastActiveAdBreak);
        } else {
            ((LocalVideoPlayerFragment)this.context).seekPlayerTo(((LocalVideoPlayerFragment)this.context).mSeekPositionInST);
        }
    }

    @Override
    public void onControlsShown() {
        ((LocalVideoPlayerFragment)this.context).mVideoPlayerActivityListener.onPlay();
    }

    @Override
    public void onControlsHidden() {
        ((LocalVideoPlayerFragment)this.context).mVideoPlayerActivityListener.onControlsHidden();
    }
}
