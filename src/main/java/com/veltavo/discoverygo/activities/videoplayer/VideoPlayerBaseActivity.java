/*
 * Base screen for full-screen video playback. It reads a player view model from the launching
 * intent, validates it, builds the overlay toolbar, and works with the player fragment in
 * mVideoPlayerFragment; subclasses supply the layout and show title. The player reports back
 * through the PlaybackListener callbacks. Ad callbacks flip mIsAdPlaying and switch the overlay
 * between ad and video modes, progress callbacks send analytics events, and onVideoStart turns
 * playhead reports into Continue Watching markers and watched-cache updates. Lifecycle methods
 * keep audio focus, a volume receiver that mutes the player at zero volume, and the immersive
 * system UI flags in step with the activity.
 */
package com.veltavo.discoverygo.activities.videoplayer;

import android.annotation.TargetApi;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Point;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.veltavo.ServiceContainer;
import com.veltavo.api.interfaces.AdConfig;
import com.veltavo.api.interfaces.AuthSession;
import com.veltavo.discoverygo.DiscoveryApplication;
import com.veltavo.discoverygo.activities.BaseDiscoveryActivity;
import com.veltavo.discoverygo.analytics.AnalyticsManager;
import com.veltavo.discoverygo.enums.ErrorCode;
import com.veltavo.discoverygo.cache.WatchedVideosCache;
import com.veltavo.discoverygo.chromecast.DiscoveryCastManager;
import com.veltavo.discoverygo.controls.views.PlayerOverlayView;
import com.veltavo.discoverygo.fragments.player.AbstractVideoPlayerFragment;
import com.veltavo.discoverygo.mycontent.MyVideosManagerHub;
import com.veltavo.discoverygo.player.PlaybackListener;
import com.veltavo.discoverygo.util.DateUtils;
import com.veltavo.discoverygo.util.MoatBeaconTracker;
import com.veltavo.discoverygo.util.TagUtils;
import com.veltavo.discoverygo.models.api.Video;
import com.veltavo.discoverygo.models.api.VideoStream;
import com.veltavo.discoverygo.models.api.interfaces.IVideoContentModel;
import com.veltavo.discoverygo.models.views.videoplayer.IVideoPlayerViewModel;
import com.veltavo.discoverygo.models.views.videoplayer.VodVideoPlayerViewModel;
import com.veltavo.models.api.Marker;
import com.veltavo.models.api.MediaContent;
import com.veltavo.models.enums.TypeEnum;
import com.veltavo.models.interfaces.api.IMarker;
import com.veltavo.models.interfaces.api.streams.IAdBreak;
import com.veltavo.network.BeaconUtility;
import com.veltavo.scigo.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.joda.time.DateTime;

public abstract class VideoPlayerBaseActivity extends BaseDiscoveryActivity implements AudioManager.OnAudioFocusChangeListener, PlayerOverlayView.OverlayListener, PlaybackListener {
    public static final String BUNDLE_VIDEO = "video_object";
    public static final String BUNDLE_VIDEO_CONTENT_MODEL = "video_content";
    public static final String BUNDLE_VIDEO_PLAYER_VIEW_MODEL = "video_player_view_model";
    public static final String BUNDLE_VIDEO_STREAM_MODEL = "video_stream";
    /**
     * Share of the duration at or above which playback counts as finished, so a 60-minute episode
     * is treated as complete from 57 minutes on.
     */
    private static final float CONTINUE_WATCHING_AUTO_REMOVE_PERCENT = 0.95f;
    private static final String EXTRA_VOLUME_STREAM_VALUE = "android.media.EXTRA_VOLUME_STREAM_VALUE";
    /**
     * Broadcast action the volume receiver is registered for; VolumeChangeReceiver reads the new
     * level from the matching volume-stream extra.
     */
    private static final String VOLUME_CHANGED_ACTION = "android.media.VOLUME_CHANGED_ACTION";
    /**
     * Equals 90; onVideoStart compares it with the watch position derived from the playhead.
     */
    private static final long CONTINUE_WATCHING_AUTO_ADD_TIME = TimeUnit.SECONDS.toSeconds(90);
    /**
     * Equals 30 000 ms; onVideoStart compares the distance from the last saved playhead with it to
     * choose between the marker manager and saveVideoProgress.
     */
    private static final long CONTINUE_WATCHING_SAVE_ANON_PROGRESS_INTERVAL = TimeUnit.SECONDS.toMillis(30);
    protected static final long UP_NEXT_INVOCATION_DEADLINE = TimeUnit.SECONDS.toSeconds(90);
    protected static int CONTINUE_WATCHING_DELTA_TIME = 5000;
    protected static int ANALYTICS_EPISODE_COMPLETE_TIME = 60;
    private final String TAG = TagUtils.getTag(this.getClass());
    private AudioManager mAudioManager;
    private BroadcastReceiver mBroadcastReceiver;
    private IntentFilter mIntentFilter;
    protected boolean mIsUpNextInvoked = false;
    /**
     * Set by the ad callbacks and read by updateToolbarMode and onVideoStart, which records no
     * progress while it is true.
     */
    protected AtomicBoolean mIsAdPlaying = new AtomicBoolean(false);
    private AtomicBoolean mIsAdInterrupted = new AtomicBoolean(false);
    protected long mContinueWatchingLastUpdateTime;
    /**
     * Playhead in ms of the last progress written through saveVideoProgress; reset to 0 when a
     * video completes.
     */
    protected long mLastSavedAnonymousProgress;

    protected AbstractVideoPlayerFragment mVideoPlayerFragment;
    protected IVideoPlayerViewModel mVideoPlayerViewModel;
    protected VideoStream mVideoStream;
    protected PlayerOverlayView mVideoPlayerToolbar;
    /**
     * Session and ad-config components from the service container; together they decide whether
     * progress goes to remote storage for a signed-in user.
     */
    AuthSession mAuth = ServiceContainer.getComponent(AuthSession.class);
    protected AdConfig _features = ServiceContainer.getComponent(AdConfig.class);

    /**
     * Returns true only when a view model was read and its validate call did not throw; otherwise
     * it shows a VIDEO_PLAYER_ERROR view, with the exception's message as detail, and returns
     * false.
     */
    @Override
    public boolean validateBundles() {
        boolean isValid = false;

        if (mVideoPlayerViewModel == null) {
            showAndTrackErrorView(ErrorCode.VIDEO_PLAYER_ERROR, "Video player view model bundle is null");
        } else {
            try {
                mVideoPlayerViewModel.validate();
                isValid = true;
            } catch (Exception e) {
                showAndTrackErrorView(ErrorCode.VIDEO_PLAYER_ERROR, e.getMessage());
            }
        }

        return isValid;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());

        // Retrieve required view model from bundle
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // The view model arrives as a parcelable and the video as a JSON string; when both are
            // present the video becomes the content model, which needs the view model to be a
            // VodVideoPlayerViewModel or the cast throws ClassCastException.
            mVideoPlayerViewModel = bundle.getParcelable(BUNDLE_VIDEO_PLAYER_VIEW_MODEL);
            bundle.setClassLoader(IVideoContentModel.class.getClassLoader());
            Video video = new Video().fromJson(bundle.getString(BUNDLE_VIDEO));
            if (video != null && mVideoPlayerViewModel != null) {
                ((VodVideoPlayerViewModel) mVideoPlayerViewModel).setContentModel(video);
            }
        }

        // When the system bars reappear (fullscreen bit cleared), toggleSystemUi flips the flags
        // again so the player returns to immersive mode.
        getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(
                new View.OnSystemUiVisibilityChangeListener() {
                    @Override
                    public void onSystemUiVisibilityChange(int visibility) {
                        if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0)
                            toggleSystemUi();
                    }
                });
        // Skipped when the view model extra is missing, so validateBundles can show its error
        // view.
        if (mVideoPlayerViewModel != null && mVideoPlayerViewModel.isLiveVideo()) {
            AnalyticsManager.trackShowView(this, getString(R.string.analytics_pageview_live), getString(R.string.analytics_screentype_live), null);
        }
        AnalyticsManager.sendNielsenChannelInfo(this);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // Setup runs only after validation; on failure the error view stays and no toolbar,
        // receiver or retry is set up.
        if (validateBundles()) {
            RelativeLayout mToolbarContainer = (RelativeLayout) findViewById(R.id.container_toolbar);
            if (null != mToolbarContainer) {
                this.mVideoPlayerToolbar = new PlayerOverlayView(mToolbarContainer, this);
                addMediaRouterButton(mVideoPlayerToolbar.mMediaRouteButton);
                updateToolbarMode();
            }

            // The receiver and filter are built once and reused; onResume and onPause register and
            // unregister this same instance.
            if (this.mBroadcastReceiver == null) {
                this.mIntentFilter = new IntentFilter();
                mIntentFilter.addAction(VOLUME_CHANGED_ACTION);
                this.mBroadcastReceiver = new VolumeChangeReceiver(this);
            }
            this.registerReceiver(this.mBroadcastReceiver, this.mIntentFilter);

            // onRetry detaches any existing player fragment before playback starts.
            onRetry();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Requests lasting focus on the music stream; onAudioFocusChange gives it up on permanent
        // loss and onDestroy abandons it.
        this.getAudioManager().requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
    }

    @Override
    public void onResume() {
        if (mBroadcastReceiver != null)
            this.registerReceiver(this.mBroadcastReceiver, this.mIntentFilter);
        super.onResume();
    }

    @Override
    public void onPause() {
        if (mBroadcastReceiver != null)
            this.unregisterReceiver(this.mBroadcastReceiver);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        mVideoPlayerFragment = null;
        mBroadcastReceiver = null;

        if (mVideoPlayerToolbar != null) {
            mVideoPlayerToolbar.mRootView = null;
            mVideoPlayerToolbar.mNetworkLogo = null;
            mVideoPlayerToolbar.mShareButton = null;
            mVideoPlayerToolbar.mInfoButton = null;
            mVideoPlayerToolbar.mShowNameTextView = null;
            mVideoPlayerToolbar.mAdCountdownTextView = null;
            mVideoPlayerToolbar.mAdTitleContainerLayout = null;
            mVideoPlayerToolbar.mMediaRouteButton = null;
            mVideoPlayerToolbar.mAffiliateImageView = null;
            mVideoPlayerToolbar = null;
        }
        this.getAudioManager().abandonAudioFocus(this);
        MoatBeaconTracker.clearBeacons();
        BeaconUtility.clearTrackers();

        if (android.os.Build.VERSION.SDK_INT >= 11) {
            // Restore default visibility
            this.getWindow().getDecorView().setSystemUiVisibility(0);
        }

        super.onDestroy();
    }

    @Override
    protected void initOrientationSettings(){
        // Locks the screen to landscape but lets the sensor choose between the two landscape
        // directions.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
    }
    /**
     * Method used to initialize desired video player layout/container
     *
     * @return Video player layout/container
     */
    protected abstract int getLayoutId();

    @Override
    public void onBackPressed() {
        // Stop only the local player (or when none is active). A Chromecast player is left to
        // handle its own teardown.
        if (mVideoPlayerFragment != null
                && mVideoPlayerFragment.isLocalPlayer()) {
            stopVideo();
        }
        // Animate xml transition upon exiting away from video player activity
        super.finish(R.anim.pull_in_right, R.anim.push_out_left);
        // After finishing, opens the roadblock web view when the app flag is on and the view model
        // reports a roadblock was started; mVideoPlayerViewModel must be non-null here.
        if (DiscoveryApplication.isEnabled() && mVideoPlayerViewModel.isRoadBlockInitiated()){
            gotoRoadBlockWebViewActivity(false);
        }

    }

    @Override
    public void onRetry() {
        super.onRetry();
        // Looks up the player fragment by its tag and detaches it, so a retry begins without the
        // earlier fragment attached.
        Fragment fragment = getFragmentManager().findFragmentByTag("VideoPlayerFragment");
        if (fragment != null) {
            getFragmentManager().beginTransaction().detach(fragment).commit();
        }

    }


    @Override
    public final void onError(String errorMessage) {
        String.format("onVideoPlayerError(%s)", errorMessage);
        String errorTemplate = "Video Error [%s]";
        // For example, "timeout" becomes "Video Error [timeout]" before the error view is shown
        // and tracked.
        String cleanErrorMessage = String.format(errorTemplate, errorMessage);
        showAndTrackErrorView(ErrorCode.VIDEO_PLAYER_ERROR, cleanErrorMessage);
    }

    @Override
    public void onProgress(long playheadPosition, long bufferPosition) {
        // Live videos send nothing. For other videos each call logs a watched-video event, bumps
        // the viewed counters and sends the same properties to Kochava. This assumes
        // mVideoPlayerFragment is set and the last video is a Video with a show.
        if (!mVideoPlayerFragment.getLastVideoClicked().isLiveVideo()) {
            Map<String, String> eventProperties;
            eventProperties = new HashMap<String, String>();

            Video video = (Video) mVideoPlayerFragment.getLastVideoClicked();

            eventProperties.put(getString(R.string.ab_event_video_name_property), video.getName());
            eventProperties.put(getString(R.string.ab_event_video_id_property), video.getId());
            eventProperties.put(getString(R.string.ab_event_episode_number_property), String.valueOf(video.getEpisodeNumber()));
            eventProperties.put(getString(R.string.ab_event_genre_property), AnalyticsManager.joinSortedNames(video.getGenres(), "|"));
            eventProperties.put(getString(R.string.ab_event_show_name_property), video.getShowName());
            eventProperties.put(getString(R.string.ab_event_show_id_property), video.getShow().getId());
            // A season number of 0 or less is sent as an empty string, so season 0 gives "" and
            // season 3 gives "3".
            eventProperties.put(getString(R.string.ab_event_season_number_property), video.getSeasonNumber() > 0 ? String.valueOf(video.getSeasonNumber()) : "");
            eventProperties.put(getString(R.string.ab_event_type_property), video.getTypeEnum().toString());

            AnalyticsManager.logAppboyEvent(getString(R.string.ab_event_watched_video), eventProperties, this);

            AnalyticsManager.setAppboyFlag(this, getString(R.string.ab_custom_attributes_video_viewed_number));
            // Besides the total count, exactly one of the authenticated or free counters is set,
            // chosen by the video's own authentication flag.
            if (video.isAuthenticated()) {
                AnalyticsManager.setAppboyFlag(this, getString(R.string.ab_custom_attributes_videos_viewed_authentication_number));
            } else {
                AnalyticsManager.setAppboyFlag(this, getString(R.string.ab_custom_attributes_video_viewed_free_number));
            }

            Map<String, String> kochavaEventProperties = new HashMap<>();
            kochavaEventProperties.put(getString(R.string.ab_event_video_name_property), video.getName());
            kochavaEventProperties.put(getString(R.string.ab_event_video_id_property), video.getId());
            kochavaEventProperties.put(getString(R.string.ab_event_episode_number_property), String.valueOf(video.getEpisodeNumber()));
            kochavaEventProperties.put(getString(R.string.ab_event_genre_property), AnalyticsManager.joinSortedNames(video.getGenres(), "|"));
            kochavaEventProperties.put(getString(R.string.ab_event_show_name_property), video.getShowName());
            kochavaEventProperties.put(getString(R.string.ab_event_show_id_property), video.getShow().getId());
            kochavaEventProperties.put(getString(R.string.ab_event_season_number_property), video.getSeasonNumber() > 0 ? String.valueOf(video.getSeasonNumber()) : "");
            kochavaEventProperties.put(getString(R.string.ab_event_type_property), video.getTypeEnum().toString());

            AnalyticsManager.sendKochavaEvent(kochavaEventProperties, getString(R.string.ab_event_watched_video));
        }

        String.format("onVideoPlayerInitialPlaybackStarted(playheadPosition=%d, videoDuration=%d)", playheadPosition, bufferPosition);
    }

    @Override
    public void onSeek(long playheadPosition, long bufferPosition, long seekPosition) {
        // Default implementation is blank.
    }

    @Override
    public void onVideoCompleted() {
        // The position at completion is sent with the clip-complete event, along with the stream
        // from onStreamChanged and the autoplay and continuous-play flags.
        long videoPlayerPlayTime = mVideoPlayerFragment.getCurrentPosition();
        if (mVideoPlayerFragment.getLastVideoClicked() instanceof Video) {
            Video video = (Video) mVideoPlayerFragment.getLastVideoClicked();
            /**
             * video complete
             */
            AnalyticsManager.trackVideoEvent(this, getString(R.string.analytics_t_clip_complete), video,
                    mVideoStream,
                    videoPlayerPlayTime,
                    mVideoPlayerViewModel.isAutoPlayed(), mVideoPlayerViewModel.isContinuousPlay());

          List<String> videoIds = new ArrayList<>();
          videoIds.add(video.getId());
            // Removes the finished video from the watchlist through a fire-and-forget
            // subscription, then resets the anonymous save point to 0 so the next interval is
            // measured from the start.
            MyVideosManagerHub.getWatchlistManager().removeFromWatchlistAsync(videoIds).subscribe();
            mLastSavedAnonymousProgress = 0;
        }

        String.format("onVideoPlayerCompleted() - current video time: %dms", videoPlayerPlayTime);
    }

    @Override
    public void onBufferProgress(long playheadPosition, long bufferPosition) {
        String.format("onVideoPlayerIsPlayed(%d, %d)", playheadPosition, bufferPosition);
    }

    @Override
    public void onSeekProgress(long playheadPosition, long bufferPosition) {
        String.format("onVideoPlayerIsPaused(%d, %d)", playheadPosition, bufferPosition);
    }

    @Override
    public void onRangeProgress(long playheadPosition, long bufferPosition) {
        String.format("onVideoPlayerSeekTo(%d)", playheadPosition);
    }

    @Override
    public void onPlay() {
        // Shows the overlay only when it is hidden, so repeated play callbacks leave it as it is.
        if (null != this.mVideoPlayerToolbar && !this.mVideoPlayerToolbar.isOverlayShowing()) {
            this.mVideoPlayerToolbar.showOverlay();
        }
    }

    /**
     * Pause, resume, stop and fullscreen come with the player's own controls; this screen only
     * follows the player through the other callbacks.
     */
    @Override
    public void onPlaybackPause() {
    }

    @Override
    public void onPlaybackResume() {
    }

    @Override
    public void onPlaybackStop() {
    }

    @Override
    public void onFullscreen() {
    }

    @Override
    public void onControlsHidden() {
        // Hides the overlay only if it is showing, keeping it in step with the player's own
        // controls.
        if (null != this.mVideoPlayerToolbar && this.mVideoPlayerToolbar.isOverlayShowing()) {
            this.mVideoPlayerToolbar.hideOverlay();
        }
    }

    /**
     * Looks up the audio service on first use and at the same time routes hardware volume keys to
     * the music stream; later calls return the cached instance.
     */
    public final AudioManager getAudioManager() {
        if (this.mAudioManager == null) {
            this.mAudioManager = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
            this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
        }

        return this.mAudioManager;
    }

    @Override
    public final void onBuffering() {
        if (this.getAudioManager() != null) {
            // ADJUST_SAME with FLAG_SHOW_UI leaves the level unchanged and only displays the
            // system volume panel.
            this.getAudioManager().adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_SAME, AudioManager.FLAG_SHOW_UI);
        }
    }

    @Override
    public void onBackClicked() {
        onGoBack();
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        // Only permanent loss gives focus up; transient losses and gains are ignored, and focus is
        // requested again in the next onStart.
        if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
            this.getAudioManager().abandonAudioFocus(this);
        }
    }


    /**
     * Each playback helper does nothing when either the fragment or its active player is missing.
     */
    protected final void playVideo() {
        if (mVideoPlayerFragment != null) {
            if (mVideoPlayerFragment.getActivePlayerFragment() != null) {
                mVideoPlayerFragment.getActivePlayerFragment().startPlayback();
            }
        }
    }

    protected final void pauseVideo() {
        if (mVideoPlayerFragment != null) {
            if (mVideoPlayerFragment.getActivePlayerFragment() != null) {
                mVideoPlayerFragment.getActivePlayerFragment().pausePlayback();
            }
        }
    }

    /**
     * Used by onBackPressed, stopVideoAndFinish and gotoVideoPlayerPage; it acts on the active
     * player through pausePlayback.
     */
    private void stopVideo() {
        if (mVideoPlayerFragment != null) {
            if (mVideoPlayerFragment.getActivePlayerFragment() != null) {
                mVideoPlayerFragment.getActivePlayerFragment().pausePlayback();
            }
        }
    }

    protected final void stopVideoAndFinish() {
        stopVideo();
        finish();
    }

    /**
     * Called by the volume receiver with true when the stream volume drops to 0 and false
     * otherwise.
     */
    protected final void setPlayerMuted(boolean isMuted) {
        if (mVideoPlayerFragment != null) {
            if (mVideoPlayerFragment.getActivePlayerFragment() != null) {
                mVideoPlayerFragment.getActivePlayerFragment().setMuted(isMuted);
            }
        }
    }

    protected final void updateShowName() {
        if (this.mVideoPlayerToolbar != null) {
            String showTitle = this.getShowTitle();
            if (this.mVideoPlayerToolbar.mShowNameTextView != null) {
                this.mVideoPlayerToolbar.mRootView.getContext();
                this.mVideoPlayerToolbar.mShowNameTextView.setText(showTitle);
            }
        }
    }

    /**
     * Fetches the show title to display in the video player
     *
     * @return The show title
     */
    protected abstract String getShowTitle();

    @Override
    public void onEvent(String eventType, String adBreakTitle) {
        // The flag must be set before updateToolbarMode, which reads it to pick the AD overlay
        // mode; a Conviva ad session is then started with the event type.
        setIsAdPlaying(true);
        updateToolbarMode();
        AnalyticsManager.startConvivaAd(eventType);
    }

    @Override
    public void onAdInterrupted() {
        String.format("isAdInterrupted(%s)", true);
        // Marks the ad as interrupted and ends the Conviva ad, but leaves mIsAdPlaying and the
        // overlay mode as they are.
        mIsAdInterrupted.set(true);
        AnalyticsManager.endConvivaAd();
    }

    @Override
    public void onAdBreakEnded() {
        // Clearing the flag switches the overlay back to VIDEO mode and lets onVideoStart record
        // progress again.
        setIsAdPlaying(false);
        updateToolbarMode();
        updateToolbarMode();
        AnalyticsManager.endConvivaAd();
    }

    @Override
    public void onAdStart() {
        setIsAdPlaying(true);
        updateToolbarMode();
    }

    @Override
    public void onAdEnd() {
        setIsAdPlaying(false);
        updateToolbarMode();
    }

    @Override
    public void onAdBreaks(int streamPosition, long startTime, long duration, List<IAdBreak> adBreaks) {
        if (this.mVideoPlayerToolbar != null) {
            // The break's duration becomes the overlay's ad countdown before its visibility is
            // refreshed.
            this.mVideoPlayerToolbar.mAdCountdownTime = duration;
            this.mVideoPlayerToolbar.updateVisibility();
        }
    }

    private void setIsAdPlaying(boolean isAdPlaying) {
        String.format("setIsAdPlaying(%s)", isAdPlaying);
        mIsAdPlaying.set(isAdPlaying);
    }

    /**
     * Maps mIsAdPlaying to the overlay mode: true gives AD and false gives VIDEO; without an
     * overlay nothing happens.
     */
    private void updateToolbarMode() {
        if (this.mVideoPlayerToolbar != null) {
            if (this.mIsAdPlaying.get()) {
                this.mVideoPlayerToolbar.setMode(PlayerOverlayView.ViewMode.AD);
            } else {
                this.mVideoPlayerToolbar.setMode(PlayerOverlayView.ViewMode.VIDEO);
            }
        }
    }

    @Override
    public final void onStreamChanged(VideoStream videoStream) {
        // Set video stream
        this.mVideoStream = videoStream;
        if (this.mVideoStream != null) {
            String.format("onVideoPlayerVideoStreamLoaded(%s)", videoStream.getSsdaiStreamUrl());
        }
    }

    @Override
    protected void gotoVideoPlayerPage(final IVideoPlayerViewModel videoPlayerViewModel) {
        // Pauses the current player before opening the next video's player page.
        stopVideo();
        super.gotoVideoPlayerPage(videoPlayerViewModel);
    }

    @Override
    protected boolean isChromecastIconVisible() {
        // The cast icon counts as visible only with an overlay and its route button, and only when
        // DiscoveryCastManager reports it can cast.
        return mVideoPlayerToolbar != null
                && mVideoPlayerToolbar.mMediaRouteButton != null
                && DiscoveryCastManager.getInstance().canCast();
    }

    @Override
    protected Point getChromecastIconLocation() {
        // Falls back to (0, 0) when there is no overlay or route button; otherwise it returns the
        // button's position in window coordinates.
        int[] location = {0, 0};
        if (mVideoPlayerToolbar != null
                && mVideoPlayerToolbar.mMediaRouteButton != null) {
            mVideoPlayerToolbar.mMediaRouteButton.getLocationInWindow(location);
        }

        return new Point(location[0], location[1]);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Each time the window regains focus, the system UI flags are flipped by toggleSystemUi.
        if (hasFocus) {
            toggleSystemUi();
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    protected final void toggleSystemUi() {
        if (android.os.Build.VERSION.SDK_INT >= 11) {
            // XOR flips each flag the API level supports: from a state with none set, the
            // hide-navigation, fullscreen and immersive-sticky bits are turned on; from a state
            // with all set, they are turned off.
            int newUiOptions = this.getWindow().getDecorView().getSystemUiVisibility();

            if (android.os.Build.VERSION.SDK_INT >= 14) {
                newUiOptions ^= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            }
            if (android.os.Build.VERSION.SDK_INT >= 16) {
                newUiOptions ^= View.SYSTEM_UI_FLAG_FULLSCREEN;
            }

            if (android.os.Build.VERSION.SDK_INT >= 18) {
                newUiOptions ^= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            }

            this.getWindow().getDecorView().setSystemUiVisibility(newUiOptions);
        }
    }

    public final void setKeepScreenOn(boolean shouldKeepScreenOn) {
        String.format("toggleKeepScreenOn(%s)", shouldKeepScreenOn);
        if (shouldKeepScreenOn) {
            this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    @Override
    public void onVideoStart(long playheadPosition, long videoDuration, Video video, int event) {
        // Progress is handled only while no ad is playing; the playhead is in milliseconds.
        if (!this.mIsAdPlaying.get()) {
            float percentComplete;
            // A zero duration gives 0 instead of dividing; otherwise 2 700 000 of 3 600 000, for
            // example, gives 0.75.
            if (videoDuration == 0) {
                percentComplete = 0f;
            } else {
                percentComplete = ((float) playheadPosition) / videoDuration;
            }

            // Anything at or past 95% is rounded up to 1, so 3 420 000 of 3 600 000 (0.95) counts
            // as fully watched.
            if (percentComplete >= CONTINUE_WATCHING_AUTO_REMOVE_PERCENT) {
                percentComplete = 1f;
            }

            // Nothing is saved for a negative playhead or for a zero or negative duration.
            if (playheadPosition >= 0 && videoDuration > 0) {
                String.format("updateContinueWatching(%s - %d, %d) - %3.5f", video.getId(), playheadPosition, videoDuration, percentComplete);
                long watchPosition = DateUtils.millisToSeconds(playheadPosition);

                /**
                 * Determine if video should be removed from the Continue Watching list
                 */
                if (percentComplete == 1) {

                    if (MyVideosManagerHub.getInstance().removeFromContinueWatching(video.getId())) {
                        new StringBuilder("updateContinueWatching - Continue Watching ").append(video.getId()).append(" removed");
                        WatchedVideosCache mWatchedVideosManager = WatchedVideosCache.getInstance();
                        String id = video.getId();
                        if (!mWatchedVideosManager.isWatched(id)) {
                            mWatchedVideosManager.getWatchedVideos().addItem(id);
                            mWatchedVideosManager.saveWatchedVideos(this);
                        }

                    } else {
                        new StringBuilder("updateContinueWatching - Continue Watching ").append(video.getId()).append(" could not be removed");
                    }
                } else if (watchPosition >= CONTINUE_WATCHING_AUTO_ADD_TIME
                        && video.getTypeEnum() != TypeEnum.CLIP) {
                    WatchedVideosCache mWatchedVideosManager = WatchedVideosCache.getInstance();
                    String id = video.getId();
                    if (mWatchedVideosManager.isWatched(id)) {
                        mWatchedVideosManager.getWatchedVideos().removeItem(id);
                        mWatchedVideosManager.saveWatchedVideos(this);
                    }
                }

                // Stop, pause and seek events save through saveVideoProgress; other events pick a
                // path by sign-in state and by time since the last save.
                switch (event) {
                    case PlaybackEvent.STOP:
                    case PlaybackEvent.PAUSE:
                    case PlaybackEvent.SEEK:
                        saveVideoProgress(video, playheadPosition, percentComplete);
                        break;
                    default:
                        if (video != null && video.getTypeEnum() != TypeEnum.CLIP) {
                            // With remote storage for a signed-in user, or within 30 000 ms of the
                            // last save, the marker is updated and sent to the marker manager with
                            // one retry. Otherwise progress goes through saveVideoProgress: a last
                            // save of 60 000 and a playhead of 95 000 differ by 35 000, which is
                            // over 30 000, so it saves and records 95 000.
                            if ((_features.isRemoteStorageForAuth() && mAuth.isAuthenticated())
                                    || playheadPosition - mLastSavedAnonymousProgress <= CONTINUE_WATCHING_SAVE_ANON_PROGRESS_INTERVAL) {

                                if (video.getProgress() == null) {
                                    video.setProgress(Marker.fromVideo(video, playheadPosition, null));
                                }

                                video.getProgress().setPosition(playheadPosition, java.util.concurrent.TimeUnit.MILLISECONDS);
                                video.getProgress().setUpdated(new DateTime());

                                // Set current completion
                                video.getProgress().setCompletion((int) (percentComplete * 100));

                                // Add/Update the Continue Watching item
                                List<Marker> markers = new ArrayList<>();
                                // The cast expects the progress object to be a Marker, as created
                                // by Marker.fromVideo above.
                                markers.add((Marker) video.getProgress());

                                MyVideosManagerHub.getMarkerManager()
                                        .addMarkers(markers)
                                        .retry(1L)
                                        .subscribe();
                            } else {
                                // Save last saved anonymous playhead position and then save progress
                                mLastSavedAnonymousProgress = playheadPosition;
                                saveVideoProgress(video, playheadPosition, percentComplete);
                            }
                        }
                        break;
                }
            } else {
                String.format("Zero or Negative - Playhead Position (%d) -- Duration (%d)", playheadPosition, videoDuration);
            }
        }
    }

    /**
     * Writes the playhead into the video's progress marker, creating the marker if missing, and
     * queues it with the Continue Watching manager with one retry; clips are skipped. Completion
     * is truncated to a whole percent, so 0.4237 stores 42.
     */
    private void saveVideoProgress(Video video, long playheadPosition, float percentComplete) {
        if (video != null && video.getTypeEnum() != TypeEnum.CLIP) {
            if (video.getProgress() == null) {
                video.setProgress(Marker.fromVideo(video, playheadPosition, null));
            }

            video.getProgress().setVideoId(video.getId());
            video.getProgress().setPosition(playheadPosition, java.util.concurrent.TimeUnit.MILLISECONDS);
            video.getProgress().setUpdated(new DateTime());

            // Set current completion
            video.getProgress().setCompletion((int) (percentComplete * 100));

            // Add/Update the Continue Watching item
            List markers = new ArrayList<>();
            markers.add(video.getProgress());

            MyVideosManagerHub.getContinueWatchingManager()
                    .addMarkers(markers)
                    .retry(1L)
                    .subscribe();

            // Unless the feature is enabled and the user is logged in,
            // pass the video to the watchlist manager when it is in the Watchlist.
            if (!(_features.isRemoteStorageForAuth() && mAuth.isAuthenticated()) &&
                    MyVideosManagerHub.getInstance().getWatchlistItemById(video.getId()) != null) {
                // The video is wrapped in the com.veltavo.models.api.Video type that the watchlist
                // manager's cache takes.
                List<MediaContent> toAdd = new ArrayList<>();
                toAdd.add(new com.veltavo.models.api.Video(video));
                MyVideosManagerHub.getWatchlistManager().cacheContent(toAdd);
            }

            // Records this save point; onVideoStart measures the next interval from it.
            mLastSavedAnonymousProgress = playheadPosition;

        }
    }
}
