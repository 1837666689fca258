/*
 * Sends taps on the ad controls bar back to the owning LocalVideoPlayerFragment. It writes
 * straight into the fragment's package-visible fields to pause or resume the player, show or hide
 * subtitles and the advertiser button, and pass events on to the activity's PlaybackListener. The
 * play toggle also moves analytics between the paused and the ad-playing state. The seek callbacks
 * do nothing, because the fragment disables this bar's seek bar.
 */
package com.veltavo.discoverygo.fragments.chromecast;

import android.view.View;

import com.veltavo.discoverygo.controls.views.VideoControlsView;
import com.veltavo.discoverygo.analytics.AnalyticsManager;
import com.veltavo.discoverygo.models.api.Video;
import com.veltavo.models.interfaces.api.streams.IAdBreak;

final class AdControlsListener implements VideoControlsView.VideoControlsListener {

  /**
   * Holds the fragment given to the constructor; every method casts it back to
   * LocalVideoPlayerFragment, so it must never hold anything else.
   */
  Object context;

  AdControlsListener(final LocalVideoPlayerFragment fragment) {
    this.context = fragment;
  }

  @Override
  public void onPlayToggled(boolean isToggled, long playheadPosition) {
    String.format("AdControlsBar onPlayButtonClicked(%b)", isToggled);

    // A toggle to true while an ad is flagged means the user paused. mHasUserPausedPlayback then
    // keeps the fragment's resumePlayback from restarting the player on the next onResume. Every
    // other case takes the resume branch, including a toggle to true while no ad is flagged.
    if (((LocalVideoPlayerFragment)this.context).mIsAdPlaying.get() && isToggled) {
      AnalyticsManager.stopComScoreView();
      AnalyticsManager.resumeNielsen();
      ((LocalVideoPlayerFragment)this.context).mHasUserPausedPlayback = true;
      ((LocalVideoPlayerFragment)this.context).mVideoPlayer.pause();
    } else {
      AnalyticsManager.playComScoreAd(((LocalVideoPlayerFragment)this.context).getActivity(), (Video) ((LocalVideoPlayerFragment)this.context).mVideoContent);
      AnalyticsManager.sendNielsenChannelInfo(((LocalVideoPlayerFragment)this.context).getActivity());
      // Reads the break at mCurrentAdBreakIndex, which onAdProgress keeps current, straight from
      // the stream's list. Unlike the fragment's getAdBreak, an index past the end throws instead
      // of giving null.
      IAdBreak adBreak = ((LocalVideoPlayerFragment)this.context).mVideoStream.getAdBreaks().get(((LocalVideoPlayerFragment)this.context).mCurrentAdBreakIndex);
      AnalyticsManager.trackNielsenAd(((LocalVideoPlayerFragment)this.context).getActivity(), adBreak.getType(), ((LocalVideoPlayerFragment)this.context).mVideoContent.getId());

      ((LocalVideoPlayerFragment)this.context).mHasUserPausedPlayback = false;
      ((LocalVideoPlayerFragment)this.context).mVideoPlayer.play();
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

  }

  @Override
  public void onSeekStopped(long playheadPosition, long duration) {

  }

  @Override
  public void onControlsShown() {
    // Each time the bar appears, the advertiser button is hidden for live streams and shown
    // otherwise; onAdProgress later narrows it to ads that have a click-through url.
    if (((LocalVideoPlayerFragment)this.context).mVideoContent.isLiveVideo()) {
      ((LocalVideoPlayerFragment)this.context).mAdButton.setVisibility(View.GONE);
    } else {
      ((LocalVideoPlayerFragment)this.context).mAdButton.setVisibility(View.VISIBLE);
    }
    ((LocalVideoPlayerFragment)this.context).mVideoPlayerActivityListener.onPlay();
  }

  @Override
  public void onControlsHidden() {
    ((LocalVideoPlayerFragment)this.context).mVideoPlayerActivityListener.onControlsHidden();
    ((LocalVideoPlayerFragment)this.context).mAdButton.setVisibility(View.GONE);
  }
}
