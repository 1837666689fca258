/*
 * Turns player callbacks for on-demand video into analytics and ad-tracking calls, on top of the
 * shared player activity that this abstract class extends. The player fragment reports playback
 * and ad state through the listener overrides here, and each override sends one or more tracking
 * events. Content events send the playhead in seconds together with a content position that
 * AdTimeCalculator computes from the stream. onAdBreaks finds the ad at the playhead and saves the
 * break index and the playhead. It tracks each ad's impression and progress bands once and
 * dispatches the matching viewability events, and trackWatchedAd later reads the saved index and
 * playhead back. Boolean latches stop the completion and 25/50/75 percent events from firing
 * twice, and nothing in this class clears them.
 */
package com.veltavo.discoverygo.activities.videoplayer.vod;

import android.view.MenuItem;
import android.view.View;

import com.veltavo.discoverygo.DiscoveryApplication;
import com.veltavo.discoverygo.activities.videoplayer.VideoPlayerBaseActivity;
import com.veltavo.discoverygo.analytics.AnalyticsManager;
import com.veltavo.discoverygo.async.AppPreferences;
import com.veltavo.discoverygo.async.ConnectivityUtils;
import com.veltavo.discoverygo.controls.intents.ExternalIntents;
import com.veltavo.discoverygo.fragments.vodplayer.VodVideoPlayerFragment;
import com.veltavo.discoverygo.loaders.SettingsManager;
import com.veltavo.discoverygo.models.api.Show;
import com.veltavo.discoverygo.models.api.Video;
import com.veltavo.discoverygo.models.api.VideoStream;
import com.veltavo.discoverygo.models.api.interfaces.IVideoContentModel;
import com.veltavo.discoverygo.models.views.videoplayer.VodVideoPlayerViewModel;
import com.veltavo.discoverygo.player.PlaybackListener.PlaybackEvent;
import com.veltavo.discoverygo.player.video.ShowVideoListener;
import com.veltavo.discoverygo.service.tracking.PlaybackTracker;
import com.veltavo.discoverygo.util.AdTimeCalculator;
import com.veltavo.discoverygo.util.DateUtils;
import com.veltavo.discoverygo.util.MoatBeaconTracker;
import com.veltavo.discoverygo.util.TagUtils;
import com.veltavo.network.BeaconUtility;
import com.veltavo.models.AdPayload;
import com.veltavo.models.PlaybackPayload;
import com.veltavo.models.enums.AdPosition;
import com.veltavo.models.enums.StreamTypeEnum;
import com.veltavo.models.enums.TypeEnum;
import com.veltavo.models.events.BeaconEventConfig;
import com.veltavo.models.interfaces.api.IVideoStream;
import com.veltavo.models.interfaces.api.streams.IAd;
import com.veltavo.models.interfaces.api.streams.IAdBreak;
import com.veltavo.models.interfaces.api.streams.IBeacon;
import com.veltavo.scigo.R;
import com.ixdenor.analytics.mobile.tracker.MoatAdEvent;
import com.ixdenor.analytics.mobile.tracker.MoatAdEventType;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements ShowVideoListener, so a loaded video arrives through onVideo. Most other callbacks
 * here read mVideo, which onVideo sets.
 */
public abstract class VodVideoPlayerActivity extends VideoPlayerBaseActivity implements ShowVideoListener {
    private final String TAG = TagUtils.getTag(getClass());

    public static final String BUNDLE_VIDEO = "video";
    public static final String BUNDLE_VIDEO_TO_PLAY = "video_to_play";

    /**
     * Each of these three is set the first time an episode's rounded progress in onSeek equals
     * exactly 25, 50 or 75 percent, so each milestone is tracked at most once.
     */
    private boolean mClipStart25Passed = false;
    private boolean mClipStart50Passed = false;
    private boolean mClipStart75Passed = false;
    /**
     * Set by whichever of onVideoCompleted or the stream-duration check in onSeek runs first, so
     * completion is tracked only once between them.
     */
    private boolean mFullEpisodeCompletePassed = false;
    private boolean mClipEnded = false;
    /**
     * Stops the ad tracker's COMPLETE event from repeating across the many progress callbacks in
     * the 95–100 percent band. It is cleared when an ad's progress falls below 25 percent, which
     * lets the next ad report completion.
     */
    private boolean mAdCompleted = false;

    protected Video mVideo;

    private int[] mCuePoints;

    /**
     * Index of the ad break last passed to onAdBreaks. trackWatchedAd uses it to look the break up
     * in the stream, and it starts at 0 before any break is reported.
     */
    private int mCurrentAdBreakIndex;

    /**
     * Index, within the current break, of the ad whose start was last tracked. -1 means no ad has
     * been seen yet, so the next ad counts as new; onVideo and onFullscreen reset it to -1.
     */
    private int mCurrentAdIndex;

    /**
     * Stream playhead in ms, saved on every onAdBreaks call so trackWatchedAd can find the ad at
     * that point later.
     */
    private long mPlayheadPosition;

    /**
     * Wall-clock time of the last PROGRESS event sent to the playback tracker. It starts at 0, so
     * the first eligible onSeek call always sends one.
     */
    private long mPlaybackProgressUpdateTime;

    @Override
    protected final int getLayoutId() {
        return R.layout.activity_vod_video_player;
    }

    /**
     * Casts the shared view model. This only works while that model is a VodVideoPlayerViewModel;
     * any other type throws ClassCastException.
     */
    protected final VodVideoPlayerViewModel getCurrentVideo() {
        return (VodVideoPlayerViewModel) mVideoPlayerViewModel;
    }

    @Override
    public void onRetry() {
        super.onRetry();

        // A retry puts a new fragment in the player container, built from a new view model made
        // from the current one, instead of reusing the old fragment.
        mVideoPlayerFragment = VodVideoPlayerFragment.newInstance(new VodVideoPlayerViewModel((VodVideoPlayerViewModel) mVideoPlayerViewModel));
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.container_video_player, mVideoPlayerFragment)
                .commit();
    }

    // -- Video Listener
    @Override
    public final void onVideo(Video video) {
        // The video must not be null, because the screen name below dereferences it, as do most
        // later callbacks.
        mVideo = video;

        // The screen name is the network code, " - shows - ", the show name, " - " and the video
        // name, e.g. "NET - shows - Deep Sea - Episode 1". The show is cast to Show for the call.
        AnalyticsManager.trackShowView(this,
                mVideo.getPrimaryNetwork().getCode() + " - shows - " + mVideo.getShow().getName() + " - " +  mVideo.getName(),
                getString(R.string.analytics_screentype_video_page),
                (Show) mVideo.getShow());

        if (mVideo != null) {
            String.format("onVideoPlayerVideoLoaded(%s, %s)", mVideo.getId(), mVideo.getName());
        }

        // A newly loaded video has no ad seen yet, so the first ad that onAdBreaks reports is
        // tracked as a new impression.
        mCurrentAdIndex = -1;

        updateShowName();
    }

    @Override
    public void onResume() {
        // Channel info is sent before control passes to the superclass's resume.
        AnalyticsManager.sendNielsenChannelInfo(this);
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onPause() {
        // The view session is stopped and the other session resumed only once a video, a stream
        // and a fragment all exist, that is, after playback has been set up.
        if (mVideo != null && mVideoStream != null && mVideoPlayerFragment != null) {
            AnalyticsManager.stopComScoreView();
            AnalyticsManager.resumeNielsen();
        }

        super.onPause();
    }

    @Override
    protected final String getShowTitle() {
        // Requires onVideo to have run, since mVideo is dereferenced directly.
        return mVideo.getShowName();
    }

    @Override
    public final void onRangeProgress(long position, long duration) {
        super.onRangeProgress(position, duration);

        // A range jump is reported as SEEK, both to the base class and to the playback tracker
        // below.
        onVideoStart(position, duration, mVideo, PlaybackEvent.SEEK);
        if (mVideo != null) {
            double streamPositionDueOut = DateUtils.millisToSeconds(position);
            double contentPositionDueOut = DateUtils.millisToSeconds((long) AdTimeCalculator.getContentTimeExcludingAds(position, mVideoStream));
            // mVideoStream is dereferenced without a check, so a stream must exist whenever mVideo
            // does. The other content callbacks repeat this pattern with PAUSE, RESUME, COMPLETE
            // and PROGRESS.
            AnalyticsManager.getDiscoveryEventTracker(this)
                    .getPlaybackTracker()
                    .track(mVideoStream.getSessionId(), mVideo.getId(), streamPositionDueOut, contentPositionDueOut, StreamTypeEnum.VOD, PlaybackPayload.ACTION_TYPE.SEEK);
        }
    }

    @Override
    public final void onSeekProgress(long position, long duration) {
        super.onSeekProgress(position, duration);

        // During an ad this also counts as an ad pause for viewability. The position is narrowed
        // to int, which holds only playheads below 2^31 ms, about 24.8 days.
        if (mIsAdPlaying.get()) {
            MoatAdEvent adEvent = new MoatAdEvent(MoatAdEventType.AD_EVT_PAUSED, Long.valueOf(position).intValue());
            AnalyticsManager.dispatchMoatEvent(adEvent);
            new StringBuilder("Moat ").append(adEvent.eventType).append(" dispatched");
        }

        // This callback is reported as PAUSE, both to the base class and to the playback tracker.
        onVideoStart(position, duration, mVideo, PlaybackEvent.PAUSE);
        if (mVideo != null) {
            double streamPositionDueOut = DateUtils.millisToSeconds(position);
            double contentPositionDueOut = DateUtils.millisToSeconds((long) AdTimeCalculator.getContentTimeExcludingAds(position, mVideoStream));
            AnalyticsManager.getDiscoveryEventTracker(this)
                    .getPlaybackTracker()
                    .track(mVideoStream.getSessionId(), mVideo.getId(), streamPositionDueOut, contentPositionDueOut, StreamTypeEnum.VOD, PlaybackPayload.ACTION_TYPE.PAUSE);
        }

    }

    @Override
    public final void onBufferProgress(long position, long duration) {
        super.onBufferProgress(position, duration);

        // The end of buffering is reported as PLAY to the base class and as RESUME to the playback
        // tracker.
        onVideoStart(position, duration, mVideo, PlaybackEvent.PLAY);

        // Prevents tracking Nielsen content metadata if ad player is playing
        if (!mIsAdPlaying.get()) {
            // Outside ads, live videos get no content metadata. On-demand videos resend it each
            // time buffering completes.
            if (!mVideo.isLiveVideo()) {
                AnalyticsManager.sendNielsenContentMetadata(this, mVideo);
            }

        } else {
            // During an ad, the end of buffering is reported to the viewability tracker as the ad
            // playing again.
            MoatAdEvent adEvent = new MoatAdEvent(MoatAdEventType.AD_EVT_PLAYING, Long.valueOf(position).intValue());
            AnalyticsManager.dispatchMoatEvent(adEvent);
            new StringBuilder("Moat ").append(adEvent.eventType).append(" dispatched");
        }
        if (mVideo != null) {
            double streamPositionDueOut = DateUtils.millisToSeconds(position);
            double contentPositionDueOut = DateUtils.millisToSeconds((long) AdTimeCalculator.getContentTimeExcludingAds(position, mVideoStream));
            AnalyticsManager.getDiscoveryEventTracker(this)
                    .getPlaybackTracker()
                    .track(mVideoStream.getSessionId(), mVideo.getId(), streamPositionDueOut, contentPositionDueOut, StreamTypeEnum.VOD, PlaybackPayload.ACTION_TYPE.RESUME);
        }
    }

    @Override
    public final void onProgress(long position, long duration) {
        super.onProgress(position, duration);

        // Clips track a short-form start. Every type except clips and previews tracks a
        // full-episode start, and previews track neither.
        if (mVideo.getTypeEnum() == TypeEnum.CLIP) {
            AnalyticsManager.trackVideoEvent(this, getString(R.string.analytics_t_short_form_start), mVideo, mVideoStream, position, mVideoPlayerViewModel.isAutoPlayed(), mVideoPlayerViewModel.isContinuousPlay());

        } else if (mVideo.getTypeEnum() != TypeEnum.PREVIEW) {
            AnalyticsManager.trackVideoEvent(this, getString(R.string.analytics_t_full_episode_start), mVideo, mVideoStream, position, mVideoPlayerViewModel.isAutoPlayed(), mVideoPlayerViewModel.isContinuousPlay());
        }
        // The clip-start event goes out for every type, and it uses the fragment's current
        // position rather than the position passed to this callback.
        AnalyticsManager.trackVideoEvent(this, getString(R.string.analytics_t_clip_start), mVideo, mVideoStream, mVideoPlayerFragment.getCurrentPosition(), mVideoPlayerViewModel.isAutoPlayed(), mVideoPlayerViewModel.isContinuousPlay());

        if (mVideo != null) {
            double streamPosition = DateUtils.millisToSeconds(position);
            double contentPosition = DateUtils.millisToSeconds((long) AdTimeCalculator.getContentTimeExcludingAds(position, mVideoStream));
            // The start event also goes through PlaybackTracker, carrying the stream position and
            // the content position in seconds.
            PlaybackTracker.trackVideoStart(this, mVideoStream, mVideo, streamPosition, contentPosition);
        }
        AnalyticsManager.resetComScoreTag();

        // Once content progress is reported, the bumper preference is switched off if it was on.
        if (AppPreferences.isAdsBumperEnabled(this)) {
            AppPreferences.setAdsBumperEnabled(this, false);
        }

        // The watched-shows attribute array is resent only when addToList returns true for this
        // show's name. Videos without a show skip this step.
        if (mVideo.getShow() != null && AppPreferences.addToList(this, "appboy_list_shows_watched", mVideo.getShow().getName())) {
            AnalyticsManager.setAppboyArray(this, getString(R.string.ab_custom_attributes_shows_watched), AppPreferences.getList(this, "appboy_list_shows_watched"));

        }
    }

    @Override
    public void onVideoCompleted() {
        super.onVideoCompleted();

        // The position comes from the fragment, not from a parameter, so it reflects where
        // playback ended.
        long position = mVideoPlayerFragment.getCurrentPosition();
        if (!mFullEpisodeCompletePassed) {
            mFullEpisodeCompletePassed = true;
            // Clips report short-form completion and every other type reports full-episode
            // completion.
            int trackerId = (mVideo.getTypeEnum() == TypeEnum.CLIP ? R.string.analytics_t_short_form_complete : R.string.analytics_t_full_episode_complete);
            AnalyticsManager.trackVideoEvent(this, getString(trackerId), mVideo, mVideoStream, position, mVideoPlayerViewModel.isAutoPlayed(), mVideoPlayerViewModel.isContinuousPlay());
        }
        if (mVideo != null) {
            double streamPositionDueOut = DateUtils.millisToSeconds(position);
            double contentPositionDueOut = DateUtils.millisToSeconds((long) AdTimeCalculator.getContentTimeExcludingAds(position, mVideoStream));
            // With no stream, the session id falls back to the evt_stream_abandoned string
            // resource, so COMPLETE is still sent.
            String sessionId = mVideoStream != null ? mVideoStream.getSessionId() : DiscoveryApplication.getAppContext().getString(R.string.evt_stream_abandoned);
            AnalyticsManager.getDiscoveryEventTracker(this)
                    .getPlaybackTracker()
                    .track(sessionId, mVideo.getId(), streamPositionDueOut, contentPositionDueOut, StreamTypeEnum.VOD, PlaybackPayload.ACTION_TYPE.COMPLETE);
        }

    }

    @Override
    public void onSeek(long position, long duration, long streamDuration) {
        super.onSeek(position, duration, streamDuration);

        // Prevents tracking Nielsen content metadata if ad player is playing
        if (!mIsAdPlaying.get()) {
            // Throttle: a PROGRESS event reaches the base class at most once per
            // CONTINUE_WATCHING_DELTA_TIME ms of wall-clock time, and the timestamp moves only
            // when one is sent.
            long currentTime = System.currentTimeMillis();
            if (currentTime - mContinueWatchingLastUpdateTime > CONTINUE_WATCHING_DELTA_TIME) {
                onVideoStart(position, duration, mVideo, PlaybackEvent.PROGRESS);
                mContinueWatchingLastUpdateTime = currentTime;
            }

            // A separate throttle for the playback tracker, with its interval read from the
            // settings entries. It is independent of the continue-watching throttle above.
            if(currentTime - mPlaybackProgressUpdateTime > SettingsManager.getInstance().mSettings.getEntries().getEvents().getPlaybackProgressFrequencyInMs()) {
                mPlaybackProgressUpdateTime = currentTime;

                if (mVideo != null) {

                    double streamPositionDueOut = DateUtils.millisToSeconds(position);
                    double contentPositionDueOut = DateUtils.millisToSeconds((long) AdTimeCalculator.getContentTimeExcludingAds(position, mVideoStream));

                    IVideoStream videoStream = mVideoStream;
                    IVideoContentModel videoContentModel = mVideo;

                    // The stream type is LIVE or VOD according to the video's own live flag.
                    if (videoContentModel.isLiveVideo()) {
                        AnalyticsManager.getDiscoveryEventTracker(this)
                                .getPlaybackTracker()
                                .track(videoStream.getSessionId(), videoContentModel.getId(), streamPositionDueOut, contentPositionDueOut, StreamTypeEnum.LIVE, PlaybackPayload.ACTION_TYPE.PROGRESS);
                    } else {
                        AnalyticsManager.getDiscoveryEventTracker(this)
                                .getPlaybackTracker()
                                .track(videoStream.getSessionId(), videoContentModel.getId(), streamPositionDueOut, contentPositionDueOut, StreamTypeEnum.VOD, PlaybackPayload.ACTION_TYPE.PROGRESS);
                    }
                }
            }
            // Rounded percent played, e.g. 450000 of 1800000 ms gives 25.0, so 25. With a duration
            // of 0 the float division gives NaN at position 0 (rounded to 0) and infinity
            // otherwise (rounded to Integer.MAX_VALUE); neither matches a milestone.
            int percentPlayed = Math.round(position / (float) duration * 100);

            // Completion here needs streamDuration to equal ANALYTICS_EPISODE_COMPLETE_TIME
            // exactly and the video to be an EPISODE. The ternary below therefore always picks
            // full-episode completion in this branch.
            boolean isCompleteTrackingHit = streamDuration == ANALYTICS_EPISODE_COMPLETE_TIME;
            if (isCompleteTrackingHit && (mVideo.getTypeEnum() == TypeEnum.EPISODE) && !mFullEpisodeCompletePassed) {
                mFullEpisodeCompletePassed = true;
                int trackerId = (mVideo.getTypeEnum() == TypeEnum.CLIP ? R.string.analytics_t_short_form_complete : R.string.analytics_t_full_episode_complete);
                AnalyticsManager.trackVideoEvent(this, getString(trackerId), mVideo, mVideoStream, position, mVideoPlayerViewModel.isAutoPlayed(), mVideoPlayerViewModel.isContinuousPlay());
            }

            // Milestones need an exact match, so a callback must land where the percentage rounds
            // to 25 (24.5 to just under 25.5). A seek that jumps past that window skips the
            // milestone for good.
            boolean isPercentageTrackingHit25 = (percentPlayed == 25);
            if (isPercentageTrackingHit25 && (mVideo.getTypeEnum() == TypeEnum.EPISODE) && !mClipStart25Passed) {
                mClipStart25Passed = true;
                AnalyticsManager.trackVideoEvent(this, getString(R.string.analytics_t_clip_25), mVideo, mVideoStream, position, mVideoPlayerViewModel.isAutoPlayed(), mVideoPlayerViewModel.isContinuousPlay());
            }

            boolean isPercentageTrackingHit50 = (percentPlayed == 50);
            if (isPercentageTrackingHit50 && (mVideo.getTypeEnum() == TypeEnum.EPISODE) && !mClipStart50Passed) {
                mClipStart50Passed = true;
                AnalyticsManager.trackVideoEvent(this, getString(R.string.analytics_t_clip_50), mVideo, mVideoStream, position, mVideoPlayerViewModel.isAutoPlayed(), mVideoPlayerViewModel.isContinuousPlay());
            }

            boolean isPercentageTrackingHit75 = (percentPlayed == 75);
            if (isPercentageTrackingHit75 && (mVideo.getTypeEnum() == TypeEnum.EPISODE) && !mClipStart75Passed) {
                mClipStart75Passed = true;
                AnalyticsManager.trackVideoEvent(this, getString(R.string.analytics_t_clip_75), mVideo, mVideoStream, position, mVideoPlayerViewModel.isAutoPlayed(), mVideoPlayerViewModel.isContinuousPlay());
            }

            // The playhead is forwarded only while the device reports a connection.
            if (ConnectivityUtils.isConnected(this)) {
                AnalyticsManager.setNielsenPlayhead(position);
            }
        }
    }

    // -- ActionBar Menu
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        // The toolbar home button behaves like back. Any other item goes to the superclass, and
        // its return value is passed on.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;

            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }
        return handled;
    }

    @Override
    public final void onEvent(String event, String title) {
        super.onEvent(event, title);

        // Without a fragment there is no position, so the event only reaches the superclass.
        if (mVideoPlayerFragment != null) {
            long position = mVideoPlayerFragment.getCurrentPosition();

            AnalyticsManager.playComScoreAd(this, mVideo);
            AnalyticsManager.trackNielsenAd(this, event, title);
            AnalyticsManager.startConvivaAd(event);

            // Checks if the current ad is a pre-roll ad
            if (!event.equals(AdPosition.PREROLL.getValue())) {
                // Every ad event except a pre-roll marks the preceding content segment as
                // complete. event must not be null, since equals is called on it.
                AnalyticsManager.trackVideoEvent(this, getString(R.string.analytics_t_clip_complete), mVideo, mVideoStream, position, mVideoPlayerViewModel.isAutoPlayed(), mVideoPlayerViewModel.isContinuousPlay());
            }
        }
    }

    @Override
    public void onControlsHidden() {
        // While an ad plays, the superclass's controls-hidden handling is skipped.
        if (!mIsAdPlaying.get()) {
            super.onControlsHidden();
        }
    }

    @Override
    public final void onShareClicked() {
        // Tracking needs a fragment and a stream, but the share intent is started either way.
        if (mVideoPlayerFragment != null && mVideoStream != null) {
            AnalyticsManager.trackVideoEvent(this, getString(R.string.analytics_t_video_share_link), mVideo, mVideoStream, mVideoPlayerFragment.getCurrentPosition(), mVideoPlayerViewModel.isAutoPlayed(), mVideoPlayerViewModel.isContinuousPlay());
        }
        // A video with no show shares an empty title.
        String videoTitle = mVideo.getShow() == null ? "" : mVideo.getShow().getName();
        startActivity(ExternalIntents.createShareIntent(this, videoTitle, mVideo.getName(), mVideo.getSocialUrl()));
    }

    // -- ShowListener
    @Override
    public final void onShow(Show show) {
        // A show other than the one the player was opened from stops playback and opens that
        // show's page. A null show or the same show just goes back.
        if (show != null && !show.getId().equals(((VodVideoPlayerViewModel) mVideoPlayerViewModel).getComingFromShowId())) {
            stopVideoAndFinish();
            gotoShowPage(show);
        } else { // just go back
            onGoBack();
        }
    }

    /**
     * Updates the current model in place to the chosen video and marks it to finish after start
     * and as continuous play, then reopens the player with that same model.
     */
    @Override
    public final void onVideoAction(Video video) {
        ((VodVideoPlayerViewModel) mVideoPlayerViewModel).updateModel(video);
        ((VodVideoPlayerViewModel) mVideoPlayerViewModel).setFinishAfterStart(true);
        VodVideoPlayerViewModel model = (VodVideoPlayerViewModel) mVideoPlayerViewModel;
        model.setIsContinuousPlay(true);

        gotoVideoPlayerPage(model);
    }

    // -- Video Player State
    public final void onRelatedVideoSelected(Video video) {
        ((VodVideoPlayerViewModel) mVideoPlayerViewModel).updateModel(video);
        ((VodVideoPlayerViewModel) mVideoPlayerViewModel).setFinishAfterStart(true);
        // Same steps as onVideoAction, for a video chosen from the related list.
        VodVideoPlayerViewModel model = (VodVideoPlayerViewModel) mVideoPlayerViewModel;
        model.setIsContinuousPlay(true);

        gotoVideoPlayerPage(model);
    }

    @Override
    public final void onFullscreen() {
        super.onFullscreen();

        // Reports the last ad as watched before analytics switch back to content. This needs a
        // stream with ad breaks and a valid saved break index.
        trackWatchedAd();

        AnalyticsManager.playComScoreContent(this, mVideo);
        // Content start is tracked at the fragment's current position, and live videos again skip
        // content metadata.
        AnalyticsManager.trackVideoEvent(this, getString(R.string.analytics_t_clip_start), mVideo, mVideoStream, mVideoPlayerFragment.getCurrentPosition(), mVideoPlayerViewModel.isAutoPlayed(), mVideoPlayerViewModel.isContinuousPlay());

        if (!mVideo.isLiveVideo()) {
            AnalyticsManager.sendNielsenContentMetadata(this, mVideo);
        }

        // Viewability tracking stops here, and the ad index is then reset to -1 so the next
        // break's first ad counts as new.
        AnalyticsManager.stopMoatTracking();

        // Reset the current ad index
        mCurrentAdIndex = -1;
    }

    @Override
    public final void onAdStart() {
        super.onAdStart();
        // Analytics move to ad playback here and back to content in onAdEnd.
        AnalyticsManager.playComScoreAd(this, mVideo);
    }

    @Override
    public final void onAdEnd() {
        super.onAdEnd();
        AnalyticsManager.playComScoreContent(this, mVideo);
    }

    @Override
    public final void onAdBreaks(int currentAdBreakIndex, long currentPositionMs, long currentDurationMs, List<IAdBreak> adBreaks) {
        super.onAdBreaks(currentAdBreakIndex, currentPositionMs, currentDurationMs, adBreaks);

        // Saved before the try, so trackWatchedAd sees this index even when the lookup below
        // throws.
        mCurrentAdBreakIndex = currentAdBreakIndex;
        IAd ad;

        try {
            // Narrowed to int for the viewability events; playheads past Integer.MAX_VALUE ms
            // would wrap to negative values.
            int playHeadPositionInMillis = Long.valueOf(currentPositionMs).intValue();
            MoatAdEvent adEvent = null;
            // An index missing from the list throws IndexOutOfBoundsException. The catch below
            // absorbs that and any other exception, so this call simply tracks nothing.
            IAdBreak adBreak = adBreaks.get(currentAdBreakIndex);

            new StringBuilder("Ad Break Index - ").append(currentAdBreakIndex).append(", Ad Break Position - ").append(adBreak.getPosition()).append(", playHeadPositionInMillis - ").append(playHeadPositionInMillis);

            // The ad covering this stream position, or null when the playhead is not inside any ad
            // of the break.
            ad = adBreak.getAdFromStreamPosition(currentPositionMs);

            mPlayheadPosition = currentPositionMs;
            if (ad != null) {
                // A changed index means a new ad. Its impression and start are tracked once, and
                // later calls for the same ad take the progress branch.
                if (ad.getIndexInAdBreak() != mCurrentAdIndex) {
                    mCurrentAdIndex = ad.getIndexInAdBreak();
                    List<IBeacon> beacons = ad.getImpressionBeacons();
                    trackBeacons(beacons, ad, adBreak, currentPositionMs);
                    AnalyticsManager.trackVideoEvent(this, getString(R.string.analytics_t_ad_start), mVideo, mVideoStream, currentPositionMs, mVideoPlayerViewModel.isAutoPlayed(), mVideoPlayerViewModel.isContinuousPlay());
                    // mPlayheadPosition was updated just above, so trackWatchedAd reports the ad
                    // that is starting now.
                    trackWatchedAd();
                    double streamPositionDueOut = DateUtils.millisToSeconds(currentPositionMs);
                    VideoStream stream = mVideoStream;
                    AnalyticsManager.getDiscoveryEventTracker(this)
                            .getAdTracker()
                            .track(stream, ad, streamPositionDueOut, AdPayload.ACTION_TYPE.START);
                    // Moat: start the video tracker for this ad
                    View view = null;
                    // The surface view is looked up only for the local player (or when none is
                    // active); otherwise Moat is started with a null view.
                    if (mVideoPlayerFragment.isLocalPlayer()) {
                        // For any other player the view stays null and tracking starts without a
                        // view.
                        view = findViewById(R.id.surface_view);
                    }
                    // Slice map for the viewability tracker: level1 and level4 carry the ad and
                    // creative ids, zMoatParam carries the ad's parameter, and the other keys are
                    // sent empty.
                    Map<String, String> moatLevelSlices = new HashMap<>();
                    moatLevelSlices.put("level1", ad.getFwAdId());
                    moatLevelSlices.put("level2", "");
                    moatLevelSlices.put("level3", "");
                    moatLevelSlices.put("level4", ad.getFwCreativeId());
                    moatLevelSlices.put("zMoatParam", ad.getMoatParam());
                    moatLevelSlices.put("slicer1", "");
                    moatLevelSlices.put("slicer2", "");
                    // The ad duration is multiplied by 1000 and truncated to int, e.g. 15.0
                    // becomes 15000.
                    AnalyticsManager.startMoatVideoTracking(this, view, moatLevelSlices, Double.valueOf(ad.getDuration() * 1000).intValue());
                    new StringBuilder("Moat Video Tracker created, currentAdIndex - ").append(mCurrentAdIndex).append(", playHeadPositionInMillis - ").append((long) playHeadPositionInMillis).append(", isLocalVideoPlayer - ").append(mVideoPlayerFragment.isLocalPlayer());

                    adEvent = new MoatAdEvent(MoatAdEventType.AD_EVT_START, Long.valueOf(currentPositionMs).intValue());
                    // dispatchMoatEvent sends each event type only once per ad.
                    dispatchMoatEvent(ad, adEvent);
                } else { // Same ad
                    // for Moat
                    int percent = adBreak.getAdProgressInAdBreakForStreamPosition(ad, currentPositionMs);
                    int playHeadPositionInMillis1 = Long.valueOf(currentPositionMs).intValue();
                    new StringBuilder("Current Ad Index - ").append(mCurrentAdIndex).append(", playHeadPositionInMillis - ").append(playHeadPositionInMillis1).append(", Ad Progress Percent ").append(percent);
                    List<IBeacon> beacons = null;
                    // Progress bands: above 95 up to 100 is complete, 75 or more third quartile,
                    // 50 or more midpoint, 25 or more first quartile. For example, 80 picks the
                    // third-quartile beacons, and anything above 100 also falls into the
                    // third-quartile band.
                    if (percent > 95 && percent <= 100) {
                        beacons = ad.getCompletionBeacons();
                        adEvent = new MoatAdEvent(MoatAdEventType.AD_EVT_COMPLETE, Long.valueOf(currentPositionMs).intValue());
                        // The ad tracker gets COMPLETE only once per ad, however many callbacks
                        // land in this band.
                        if (!mAdCompleted) {
                            double streamPositionDueOut = DateUtils.millisToSeconds(currentPositionMs);
                            VideoStream stream = mVideoStream;
                            AnalyticsManager.getDiscoveryEventTracker(this)
                                    .getAdTracker()
                                    .track(stream, ad, streamPositionDueOut, AdPayload.ACTION_TYPE.COMPLETE);
                            mAdCompleted = true;
                        }
                    } else if (percent >= 75) {
                        beacons = ad.getThirdQuartileBeacons();
                        adEvent = new MoatAdEvent(MoatAdEventType.AD_EVT_THIRD_QUARTILE, Long.valueOf(currentPositionMs).intValue());
                    } else if (percent >= 50) {
                        beacons = ad.getMidpointBeacons();
                        adEvent = new MoatAdEvent(MoatAdEventType.AD_EVT_MID_POINT, Long.valueOf(currentPositionMs).intValue());
                    } else if (percent >= 25) {
                        beacons = ad.getFirstQuartileBeacons();
                        adEvent = new MoatAdEvent(MoatAdEventType.AD_EVT_FIRST_QUARTILE, Long.valueOf(currentPositionMs).intValue());
                    } else {
                        // Below 25 percent there are no beacons and no event. Clearing the flag
                        // here lets the next ad report completion again.
                        mAdCompleted = false;
                    }

                    // Both helpers return early on null, which covers the below-25 percent case.
                    trackBeacons(beacons, ad, adBreak, currentPositionMs);
                    dispatchMoatEvent(ad, adEvent);
                }

            } else {
                // No ad covers the playhead, so nothing is tracked for this call.
                String.format("Could not determine Ad (breakIndex=%d) from stream position (%dms) - break start: %ss, end: %ss", currentAdBreakIndex, currentPositionMs, Double.toString(adBreak.getStartTime()), Double.toString(adBreak.getEndTime()));
            }
        } catch(Exception e) {
            String.format("Break index (%d) provided by player does not exist in stream response for video id: %s", currentAdBreakIndex, mVideo.getId());
        }
    }

    @Override
    public final void onVideoStart(long position, long duration, Video video, int requestCode) {
        // Final and only delegates, so subclasses cannot change how start events reach the base
        // class.
        super.onVideoStart(position, duration, video, requestCode);
    }

    @Override
    public final void onAdBreakEnded() {
        super.onAdBreakEnded();

        // Ending a break marks the ad at the last saved playhead as watched.
        trackWatchedAd();
    }

    private void trackWatchedAd() {
        // Relies on the break index and playhead saved by onAdBreaks. It requires a stream with ad
        // breaks and an index within their range; otherwise the lookup throws.
        IAdBreak adBreak = (IAdBreak) mVideoStream.getAdBreaks().get(mCurrentAdBreakIndex);
        IAd ad = adBreak.getAdFromStreamPosition(mPlayheadPosition);
        if (ad != null) {
            // A watched event is sent only when an ad is found. It carries the creative id and
            // "true" under the watched-ad key, and that key also names the event.
            HashMap<String, String> data = new HashMap<>();
            data.put(getString(R.string.k_creative_id), ad.getFwCreativeId());
            data.put(getString(R.string.k_watched_ad_event), "true");
            AnalyticsManager.sendKochavaEvent(data, getString(R.string.k_watched_ad_event));
        }
    }

    private void trackBeacons(List<IBeacon> beacons, IAd ad, IAdBreak adBreak, long position) {
        // A null or empty list, such as from the band below 25 percent, sends nothing.
        if (beacons == null || beacons.isEmpty()) {
            return;
        }
        // Skipped when BeaconUtility reports these beacons already sent for this ad.
        // trackAdBeacons below records them, so repeated calls in the same band do nothing.
        if (!beacons.isEmpty() && !BeaconUtility.areAdBeaconsSent(ad, beacons)) {
            // The beacons themselves are fired only when isVodBeaconingSuspended is true. The sent
            // record and the per-beacon events below happen either way.
            if (_features.isVodBeaconingSuspended()) {
                BeaconUtility.sendBeacons(beacons);
            }
            BeaconUtility.trackAdBeacons(ad, beacons);
            double streamPositionDueOut = DateUtils.millisToSeconds(position);
            VideoStream stream = mVideoStream;
            Video episode = mVideo;
            if (beacons != null && !beacons.isEmpty()) {
                // One tracker event per beacon, each carrying the stream, ad, break, position in
                // seconds and the video.
                for (IBeacon beacon : beacons) {
                    BeaconEventConfig beaconEventConfig = new BeaconEventConfig()
                            .setBeacon(beacon)
                            .setVideoStream(stream)
                            .setAd(ad)
                            .setAdBreak(adBreak)
                            .setStreamPosition(streamPositionDueOut)
                            .setMediaContent(episode);
                    AnalyticsManager.getDiscoveryEventTracker(this)
                            .getBeaconTracker()
                            .track(beaconEventConfig);
                }
            }
        }
    }

    /**
     * Static because it uses only its arguments and the shared trackers.
     */
    private static void dispatchMoatEvent(IAd ad, MoatAdEvent adEvent) {
        // No event below the first quartile
        if (adEvent == null) {
            return;
        }
        // A null result is treated the same as not sent.
        Boolean hasBeaconBeenSent = MoatBeaconTracker.hasBeaconSent(ad, adEvent.eventType);
        if (hasBeaconBeenSent == null || !hasBeaconBeenSent) {
            AnalyticsManager.dispatchMoatEvent(adEvent);
            // Marked after dispatch, so the same event type for the same ad goes out only once.
            MoatBeaconTracker.markBeaconSent(ad, adEvent.eventType);
            new StringBuilder("Moat ").append(adEvent.eventType).append(" dispatched");
        }
    }
}
