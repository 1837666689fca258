/*
 * Shows and controls playback of one video on a cast receiver, mirroring the receiver's state in a
 * status panel, artwork and a VideoControlsView. The fragment arguments supply the content and the
 * stream. onViewCreated registers a VideoCastConsumer whose callbacks switch between the
 * show*State methods, change the ad flag from receiver data messages and refresh the artwork.
 * While the sync timer runs, a runnable reads the cast position once a second, pushes it to the
 * controls and forwards it to the host activity through PlaybackListener. mCurrentPlayerState,
 * mIsAdPlaying and mIsVideoPlaybackFinished are shared by these callbacks, the timer and touch
 * handling, and lifecycle methods start and stop the timer and unregister the consumer.
 */
package com.veltavo.discoverygo.fragments.chromecast;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.veltavo.discoverygo.activities.videoplayer.VideoPlayerBaseActivity;
import com.veltavo.discoverygo.chromecast.DiscoveryCastManager;
import com.veltavo.discoverygo.chromecast.models.CustomChannelData;
import com.veltavo.discoverygo.chromecast.models.CustomMessageData;
import com.veltavo.discoverygo.controls.views.VideoControlsView;
import com.veltavo.discoverygo.fragments.player.contract.VideoPlayerController;
import com.veltavo.discoverygo.async.ImageLoader;
import com.veltavo.discoverygo.analytics.AnalyticsManager;
import com.veltavo.discoverygo.player.PlaybackListener;
import com.veltavo.discoverygo.models.api.VideoStream;
import com.veltavo.discoverygo.models.api.interfaces.IVideoContentModel;
import com.veltavo.discoverygo.models.views.videoplayer.IVideoPlayerViewModel;
import com.veltavo.discoverygo.util.DateUtils;
import com.veltavo.discoverygo.util.TagUtils;
import com.veltavo.models.interfaces.api.streams.IAdBreak;
import com.veltavo.scigo.R;
import com.google.android.gms.cast.ApplicationMetadata;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.common.images.WebImage;
import com.google.android.libraries.cast.companionlibrary.cast.callbacks.VideoCastConsumer;
import com.google.android.libraries.cast.companionlibrary.cast.callbacks.VideoCastConsumerImpl;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public final class VideoPlayerChromecastFragment extends Fragment
        implements VideoPlayerController
{
    /**
     * Bundle keys read in onCreate; both values are expected in the fragment arguments as
     * parcelables.
     */
    private static final String KEY_VIDEO_CONTENT = "video_content";
    private static final String KEY_VIDEO_STREAM = "video_stream";
    String TAG;
    private TextView mCastingOnTextView;
    View mChromecastInfoContainer;
    private View mBackgroundImageContainer;
    private ImageView mBackgroundImage;
    private View mNetworkImageContainer;
    private ImageView mNetworkImage;
    private LinearLayout mChromecastStatusContainer;
    TextView mChromecastStatusTextView;
    ProgressBar mProgressBar;
    VideoControlsView mControlsBar;
    /**
     * Last state drawn by the show*State methods: a MediaStatus player state constant, or 0 for
     * loading. Each of those methods returns early when asked for the state already shown, so
     * repeated status updates skip the UI work. The field starts at 0, so a showLoadingState call
     * made before any other state changes nothing.
     */
    int mCurrentPlayerState;
    /**
     * URL last passed to setCurrentImage; while it is null, the sync runnable calls
     * updateCurrentImage again on every tick until artwork is found.
     */
    private String mCurrentImageUrl;
    // Updates the controls and the activity once a second while connected
    private Runnable mSyncTimerRunnable = new Runnable() {
        @Override
        public final void run() {
            if (DiscoveryCastManager.getInstance().isConnected()) {
                try {
                    long iMillis = VideoPlayerChromecastFragment.this.getPosition();
                    long iDuration = VideoPlayerChromecastFragment.this.mVideoDurationInCT;
                    // Remaining time is only derived once a duration is known; otherwise -1 keeps
                    // the onSeek check below false. For example, a 120000 ms duration at position
                    // 30000 passes 90000 to millisToSeconds.
                    long iRemainingTime = VideoPlayerChromecastFragment.this.mVideoDurationInCT > 0 ?
                            DateUtils.millisToSeconds(VideoPlayerChromecastFragment.this.mVideoDurationInCT - VideoPlayerChromecastFragment.this.getPosition()) :
                            -1;
                    if (iMillis > 0 && iDuration > 0 && DateUtils.millisToSeconds(iMillis) % 5 == 0) {
                        String.format("runSyncTimer(%d, %d, %d)", iMillis, iDuration, iRemainingTime);
                    }
                    if (VideoPlayerChromecastFragment.this.mControlsBar != null) {
                        VideoPlayerChromecastFragment.this.mControlsBar.setCurrentTime(iMillis);
                        VideoPlayerChromecastFragment.this.mControlsBar.setEndTime(iDuration);
                    }
                    if (VideoPlayerChromecastFragment.this.mCurrentImageUrl == null) {
                        VideoPlayerChromecastFragment.this.updateCurrentImage();
                    }
                    // The activity gets position updates only outside ads, and only while time
                    // remains. A remaining time of exactly zero is forwarded only after the
                    // receiver has reported that playback finished.
                    if (!VideoPlayerChromecastFragment.this.mIsAdPlaying.get() && (iRemainingTime > 0 || (iRemainingTime == 0 && VideoPlayerChromecastFragment.this.mIsVideoPlaybackFinished.get()))) {
                        VideoPlayerChromecastFragment.this.mVideoPlayerActivityListener.onSeek(iMillis, iDuration, iRemainingTime);
                    }
                    VideoPlayerChromecastFragment.this.mIsAdPlaying.get();
                    // The IS_PLAYING_CONTENT message is sent on every connected tick.
                    // onDataMessageReceived reads getIsPlayingContent from incoming messages to
                    // switch the ad state.
                    DiscoveryCastManager.getInstance().sendDataMessage(VideoPlayerChromecastFragment.this.mIsPlayingContentCustomChannelJson);
                } catch (Exception e) {
                    e.getMessage();
                }
            }
            // Rescheduling depends on this field. stopSyncTimer sets it to null, which ends the
            // loop after the current run.
            if (VideoPlayerChromecastFragment.this.mSyncTimerHandler != null) {
                VideoPlayerChromecastFragment.this.mSyncTimerHandler.postDelayed(this, 1000L);
            }
        }
    };
    /**
     * Created anew by each startSyncTimer call and set to null by stopSyncTimer; while it is
     * non-null, the runnable keeps reposting itself.
     */
    private Handler mSyncTimerHandler;
    /**
     * Bound to the main looper; receiver status updates are posted here so their view changes run
     * on the main thread.
     */
    Handler mUiHandler = new Handler(Looper.getMainLooper());
    /**
     * Kept so that onDestroyView can unregister the same instance that onViewCreated registered
     * with the cast manager.
     */
    private VideoCastConsumer mVideoCastConsumer;
    /**
     * Whether the receiver is playing an ad. It changes only through setIsAdPlaying, driven by
     * data messages, and is read by the timer and the touch listener.
     */
    AtomicBoolean mIsAdPlaying = new AtomicBoolean(false);
    /**
     * Content duration in ms, computed once in showPlayingState from the receiver's stream
     * duration; 0 means it is not known yet.
     */
    private long mVideoDurationInCT;
    /**
     * Set when the receiver goes idle with reason FINISHED; this lets the timer forward a
     * remaining time of zero.
     */
    AtomicBoolean mIsVideoPlaybackFinished = new AtomicBoolean(false);
    private IVideoContentModel mVideoContent;
    private VideoStream mVideoStream;
    private IVideoPlayerViewModel mVideoPlayerViewModel;
    /**
     * Built once, because the same message is sent on every timer tick.
     */
    private final String mIsPlayingContentCustomChannelJson = new CustomChannelData(CustomChannelData.CustomChannelType.IS_PLAYING_CONTENT).toString();
    protected PlaybackListener mVideoPlayerActivityListener;

    public VideoPlayerChromecastFragment() {
        TAG = TagUtils.getTag(this.getClass());
    }

    @Override
    public final boolean isLocalPlayer() {
        return false;
    }

    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mVideoPlayerActivityListener = (PlaybackListener) activity;
        } catch (ClassCastException ex) {
            throw new ClassCastException(activity.toString() + " must implement IVideoPlayerActivityListener");
        }
    }

    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        // Requires non-null arguments holding both parcelables; setupPlayer may replace these
        // values later.
        super.onCreate(savedInstanceState);
        Bundle arguments = this.getArguments();
        mVideoContent = arguments.getParcelable(VideoPlayerChromecastFragment.KEY_VIDEO_CONTENT);
        mVideoStream = arguments.getParcelable(VideoPlayerChromecastFragment.KEY_VIDEO_STREAM);
    }

    @Override
    @Nullable
    public final View onCreateView(LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, @Nullable Bundle savedInstanceState) {
        // mControlsBar exists only when the layout has a controlsbar_container view; its callbacks
        // translate user input into cast manager commands.
        View viewInflate = layoutInflater.inflate(R.layout.fragment_video_player_chromecast, viewGroup, false);
        View viewFindViewById = viewInflate.findViewById(R.id.controlsbar_container);
        if (viewFindViewById != null) {
            mControlsBar = new VideoControlsView(viewFindViewById, new VideoControlsView.VideoControlsListener() {
                @Override
                public final void onVolumeClicked() {
                    DiscoveryCastManager.getInstance().showVolumeControls(VideoPlayerChromecastFragment.this.getActivity());
                }

                @Override
                public final void onClosedCaptionToggled(boolean enabled) {
                    DiscoveryCastManager.getInstance().toggleClosedCaptions(enabled);
                }

                @Override
                public final void onPlayToggled(boolean isPlaying, long position) {
                    // A true isPlaying pauses the receiver, and false tells it to play.
                    if (isPlaying) {
                        DiscoveryCastManager.getInstance().pause();
                    } else {
                        DiscoveryCastManager.getInstance().play();
                    }
                }

                @Override
                public final void onSeekStarted() {
                    // Pausing and stopping the timer while the user drags keeps the timer's
                    // setCurrentTime calls from moving the seek bar.
                    DiscoveryCastManager.getInstance().pause();
                    VideoPlayerChromecastFragment.this.stopSyncTimer();
                    VideoPlayerChromecastFragment.this.setControlsVisible(false);
                }

                @Override
                public final void onSeekStopped(long position, long duration) {
                    // Seeking, playback, the timer and the controls resume only when the receiver
                    // reports media info. Otherwise the receiver stays paused with the timer
                    // stopped. The position is narrowed to int for seek.
                    MediaStatus mediaStatus = DiscoveryCastManager.getInstance().getMediaStatus();
                    if (mediaStatus != null && mediaStatus.getMediaInfo() != null) {
                        String.format("onStopSeeking(%d, %d)", position, duration);
                        DiscoveryCastManager.getInstance().seek((int) position);
                        DiscoveryCastManager.getInstance().play();
                        VideoPlayerChromecastFragment.this.startSyncTimer();
                        VideoPlayerChromecastFragment.this.setControlsVisible(true);
                    }
                }

                @Override
                public final void onControlsShown() {
                    // Showing the controls reports onPlay to the activity, and hiding them reports
                    // onControlsHidden.
                    mVideoPlayerActivityListener.onPlay();
                }

                @Override
                public final void onControlsHidden() {
                    mVideoPlayerActivityListener.onControlsHidden();
                }
            });
        }
        mProgressBar = (ProgressBar) viewInflate.findViewById(R.id.custom_progressbar);
        mChromecastInfoContainer = viewInflate.findViewById(R.id.chromecast_info_container);
        mBackgroundImageContainer = viewInflate.findViewById(R.id.chromecast_background_image_container);
        mBackgroundImage = (ImageView) viewInflate.findViewById(R.id.chromecast_background_image);
        mNetworkImageContainer = viewInflate.findViewById(R.id.chromecast_network_image_container);
        mNetworkImage = (ImageView) viewInflate.findViewById(R.id.chromecast_network_image);
        mChromecastStatusContainer = (LinearLayout) viewInflate.findViewById(R.id.chromecast_status_container);
        mChromecastStatusTextView = (TextView) viewInflate.findViewById(R.id.chromecast_status);
        mCastingOnTextView = (TextView) viewInflate.findViewById(R.id.casting_on);
        // Shows the cast device name and tints the compound drawable at index 0 (the left one)
        // grey with a MULTIPLY filter.
        mCastingOnTextView.setText(DiscoveryCastManager.getInstance().getDeviceName());
        mCastingOnTextView.getCompoundDrawables()[0].setColorFilter(new PorterDuffColorFilter(Color.parseColor("#CCCCCC"), PorterDuff.Mode.MULTIPLY));
        return viewInflate;
    }

    @Override
    public final void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Live content hides the play button, seek bar and times, hides the background artwork,
        // shows the network image instead and aligns the status to the start; other content does
        // the opposite. The values 8 and 0 are View.GONE and View.VISIBLE.
        mControlsBar.setPlayButtonVisible(!mVideoContent.isLiveVideo());
        mControlsBar.setSeekBarEnabled(!mVideoContent.isLiveVideo());
        mControlsBar.setCurrentTimeVisible(!mVideoContent.isLiveVideo());
        mControlsBar.setEndTimeVisible(!mVideoContent.isLiveVideo());
        int i = mVideoContent.isLiveVideo() ? 8 : 0;
        mBackgroundImageContainer.setVisibility(i);
        int i2 = mVideoContent.isLiveVideo() ? 0 : 8;
        mNetworkImageContainer.setVisibility(i2);
        int i3 = mVideoContent.isLiveVideo() ? Gravity.START : Gravity.CENTER_HORIZONTAL;
        mChromecastStatusContainer.setGravity(i3);
        this.mVideoCastConsumer = new VideoCastConsumerImpl() {
            @Override
            public final void onMediaLoadResult(int statusCode) {
                String.format("onMediaLoadResult(%d)", statusCode);
                super.onMediaLoadResult(statusCode);
            }

            @Override
            public final void onDisconnected() {
                super.onDisconnected();
                // Stopping the timer on disconnect ends position polling for the lost session
                // before the disconnect event is tracked.
                VideoPlayerChromecastFragment.this.stopSyncTimer();
                AnalyticsManager.trackEvent(VideoPlayerChromecastFragment.this.getActivity(), VideoPlayerChromecastFragment.this.getString(R.string.analytics_t_remote_disconnected));
            }

            @Override
            public final void onDataMessageReceived(String message) {
                try {
                    CustomMessageData customMessageData = CustomMessageData.createFromJsonString(message);
                    String.format("onDataMessageReceived(%s) - Type: %s", message, customMessageData.getType());
                    // Only transitions change the ad state. A message without playing content
                    // starts an ad when none is playing, and a playing-content message ends one.
                    // Repeated messages in the same state call no listener.
                    if (!VideoPlayerChromecastFragment.this.mIsAdPlaying.get() && !customMessageData.getIsPlayingContent()) {
                        VideoPlayerChromecastFragment.this.setIsAdPlaying(true);
                    } else if (VideoPlayerChromecastFragment.this.mIsAdPlaying.get() && customMessageData.getIsPlayingContent()) {
                        VideoPlayerChromecastFragment.this.setIsAdPlaying(false);
                    }
                    if (customMessageData.getType() != null) {
                        // adstart and adend are matched but take no action here; the ad state
                        // comes only from getIsPlayingContent above.
                        switch (customMessageData.getType()) {
                            case "adstart":
                                break;
                            case "adend":
                                break;
                        }
                    }
                } catch (Exception e) {
                    String.format("onDataMessageReceived(%s) - %s", message, e.getMessage());
                }
            }

            @Override
            public final void onTextTrackEnabledChanged(boolean isTextTrackEnabled) {
                String.format("onTextTrackEnabledChanged(%s)", isTextTrackEnabled);
                super.onTextTrackEnabledChanged(isTextTrackEnabled);
                if (VideoPlayerChromecastFragment.this.mControlsBar != null) {
                    VideoPlayerChromecastFragment.this.mControlsBar.setClosedCaptionEnabled(isTextTrackEnabled);
                }
            }

            @Override
            public final void onVolumeChanged(double volume, boolean isMute) {
                if (VideoPlayerChromecastFragment.this.mControlsBar != null) {
                    // Zero volume is shown as muted, the same as an explicit mute.
                    VideoPlayerChromecastFragment.this.mControlsBar.setVolumeMuted(isMute || volume == 0.0d);
                }
            }

            @Override
            public final void onApplicationConnected(ApplicationMetadata appMetadata, String sessionId, boolean wasLaunched) {
                // Starting the timer here covers a session that connects after the fragment is
                // shown.
                VideoPlayerChromecastFragment.this.startSyncTimer();
                AnalyticsManager.trackEvent(VideoPlayerChromecastFragment.this.getActivity(), VideoPlayerChromecastFragment.this.getString(R.string.analytics_t_remote_connected));
            }

            @Override
            public final void onRemoteMediaPlayerMetadataUpdated() {
                VideoPlayerChromecastFragment.this.updateCurrentImage();
            }

            @Override
            public final void onRemoteMediaPlayerStatusUpdated() {
                // The handling is posted to the main looper, where the view updates run.
                VideoPlayerChromecastFragment.this.mUiHandler.post(new Runnable() {
                    @Override
                    public final void run() {
                        MediaStatus mediaStatus = DiscoveryCastManager.getInstance().getMediaStatus();
                        if (mediaStatus != null) {
                            String s = "";
                            // IDLE shows the idle state and, when the reason is FINISHED, marks
                            // playback finished and calls onVideoCompleted. BUFFERING falls
                            // through to PLAYING and both show the playing state, with s kept as
                            // BUFFERED because it is no longer empty. PAUSED shows paused, and any
                            // other state, or a null status, shows loading.
                            switch (mediaStatus.getPlayerState()) {
                                case MediaStatus.PLAYER_STATE_IDLE:
                                    s = "IDLE";
                                    VideoPlayerChromecastFragment.this.showIdleState();
                                    if (mediaStatus.getIdleReason() == MediaStatus.IDLE_REASON_FINISHED) {
                                        VideoPlayerChromecastFragment.this.mIsVideoPlaybackFinished.set(true);
                                        VideoPlayerChromecastFragment.this.mVideoPlayerActivityListener.onVideoCompleted();
                                    }
                                    break;
                                case MediaStatus.PLAYER_STATE_BUFFERING:
                                    s = "BUFFERED";
                                    // falls through
                                case MediaStatus.PLAYER_STATE_PLAYING:
                                    if (s.isEmpty()) {
                                        s = "PLAYING";
                                    }
                                    VideoPlayerChromecastFragment.this.showPlayingState();
                                    break;
                                case MediaStatus.PLAYER_STATE_PAUSED:
                                    s = "PAUSED";
                                    VideoPlayerChromecastFragment.this.showPausedState();
                                    break;
                                default:
                                    s = String.valueOf(mediaStatus.getPlayerState());
                                    VideoPlayerChromecastFragment.this.showLoadingState();
                                    break;
                            }

                            String.format("onRemoteMediaPlayerStatusUpdated(%s)", s);
                        } else {
                            VideoPlayerChromecastFragment.this.showLoadingState();
                        }
                    }
                });
            }
        };
        // Registered before requestStatus, so the status requested next can reach this consumer.
        DiscoveryCastManager.getInstance().addVideoCastConsumer(this.mVideoCastConsumer);
        // When already connected, the current status is requested and the idle panel shown
        // meanwhile; otherwise onApplicationConnected starts the timer later.
        if (DiscoveryCastManager.getInstance().isConnected()) {
            DiscoveryCastManager.getInstance().requestStatus();
            showIdleState();
        }
        // Clears the image view that matches the live or non-live mode and sets mCurrentImageUrl
        // to null, so the timer starts looking for artwork.
        setCurrentImage(null);
        // Loading is skipped when the receiver is already playing this content, so opening the
        // fragment again does not restart it.
        if (!DiscoveryCastManager.getInstance().isCurrentlyPlaying(mVideoContent)) {
            DiscoveryCastManager.getInstance().loadVideo(mVideoStream, mVideoContent);
        } else {
            showPlayingState();
        }
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public final boolean onTouch(View view, MotionEvent motionEvent) {
                // Action 0 is MotionEvent.ACTION_DOWN. During an ad a tap hides the controls;
                // otherwise it toggles them, unless the remote media is paused. Returning false
                // leaves the event unconsumed.
                if (motionEvent.getAction() == 0) {
                    if (VideoPlayerChromecastFragment.this.mIsAdPlaying.get()) {
                        VideoPlayerChromecastFragment.this.setControlsVisible(false);
                    } else if (!DiscoveryCastManager.getInstance().isRemoteMediaPaused() && VideoPlayerChromecastFragment.this.mControlsBar != null) {
                        VideoPlayerChromecastFragment.this.mControlsBar.toggleControls();
                    }
                }
                return false;
            }
        });

    }

    @Override
    public final void onPause() {
        // The timer stops on every pause, but the ComScore view stops only if remote media is
        // playing.
        stopSyncTimer();
        if (DiscoveryCastManager.getInstance().isRemoteMediaPlaying()) {
            AnalyticsManager.stopComScoreView();
        }
        super.onPause();
    }

    @Override
    public final void onResume() {
        // While casting, the video activity stops keeping the screen on. The timer restarts and
        // Conviva is initialised on every resume.
        if (this.getActivity() instanceof VideoPlayerBaseActivity && DiscoveryCastManager.getInstance().isCasting()) {
            ((VideoPlayerBaseActivity) this.getActivity()).setKeepScreenOn(false);
        }
        startSyncTimer();
        AnalyticsManager.initConviva(this.getActivity());
        super.onResume();
    }

    @Override
    public final void onDestroyView() {
        // Unregistering the consumer stops cast callbacks from reaching this fragment once its
        // views are gone. The view fields are then set to null, so null-guarded updates that come
        // later skip them.
        stopSyncTimer();
        if (mVideoCastConsumer != null) {
            DiscoveryCastManager.getInstance().removeVideoCastConsumer(mVideoCastConsumer);
        }
        if (mControlsBar != null) {
            mControlsBar.release();
        }
        mBackgroundImage = null;
        mNetworkImage = null;
        mChromecastStatusTextView = null;
        mCastingOnTextView = null;
        super.onDestroyView();
    }

    @Override
    public final void setupPlayer(IVideoContentModel videoContent, VideoStream videoStream, IVideoPlayerViewModel videoPlayerViewModel) {
        // Overwrites the content and stream read from the arguments; the view model is only
        // stored.
        mVideoContent = videoContent;
        mVideoStream = videoStream;
        mVideoPlayerViewModel = videoPlayerViewModel;
    }

    @Override
    public final void pausePlayback() {
        // Ends the ComScore view before asking the receiver to pause.
        AnalyticsManager.stopComScoreView();
        DiscoveryCastManager.getInstance().pause();
    }

    @Override
    public final void startPlayback() {
        DiscoveryCastManager.getInstance().play();
    }

    /**
     * Fullscreen hides the cast controls.
     */
    @Override
    public final void setFullscreen(boolean isFullscreen) {
        // A true isFullscreen hides the controls and false shows them; both go through
        // setControlsVisible, which does nothing without a controls bar.
        setControlsVisible(!isFullscreen);
    }

    public final void stopPlayback() {
        AnalyticsManager.stopComScoreView();
        // Ends the ComScore view and resumes Nielsen before stopping the receiver.
        AnalyticsManager.resumeNielsen();
        DiscoveryCastManager.getInstance().stop();
    }

    @Override
    public final void resumePlayback() {
        // Resumes at the position read from the receiver, narrowed to int.
        DiscoveryCastManager.getInstance().seekAndPlay((int) getPosition());
    }

    @Override
    public final void setMuted(boolean isMuted) {
        if (mControlsBar != null) {
            mControlsBar.setVolumeMuted(isMuted);
        }
    }

    @Override
    public final long getPosition() {
        try {
            // A negative position is clamped to 0, and any exception from the cast manager also
            // yields 0, so callers never get a negative value.
            return Math.max(0L, DiscoveryCastManager.getInstance().getCurrentMediaPosition());
        } catch (Exception ex) {
            ex.getMessage();
        }
        return 0L;
    }

    public final void setControlsVisible(boolean isVisible) {
        if (mControlsBar != null) {
            mControlsBar.showControls(isVisible);
        }
    }

    private void setIsAdPlaying(boolean isAdPlaying) {
        // Notifies the listener with onAdStart or onAdEnd on every call, even without a change. It
        // then sets each child of the controls root to VISIBLE or GONE and shows or hides the
        // controls to match.
        String.format("setIsAdPlaying(%s)", String.valueOf(isAdPlaying));
        mIsAdPlaying.set(isAdPlaying);
        if (mIsAdPlaying.get()) {
            mVideoPlayerActivityListener.onAdStart();
        } else {
            mVideoPlayerActivityListener.onAdEnd();
        }
        if (mControlsBar != null) {
            // The controls stay hidden while an ad is playing
            boolean controlsVisible = !mIsAdPlaying.get();
            if (mControlsBar.mRootView != null) {
                for (int i = 0; i < mControlsBar.mRootView.getChildCount(); i++) {
                    mControlsBar.mRootView.getChildAt(i).setVisibility(controlsVisible ? View.VISIBLE : View.GONE);
                }
            }
            setControlsVisible(!mIsAdPlaying.get());
        }
    }

    private void showPausedState() {
        // Pausing sets the paused text, shows the info panel and hides the controls.
        if (this.mCurrentPlayerState != MediaStatus.PLAYER_STATE_PAUSED) {
            this.mCurrentPlayerState = MediaStatus.PLAYER_STATE_PAUSED;
            if (this.mChromecastStatusTextView != null) {
                this.mChromecastStatusTextView.setText(this.getString(R.string.cast_paused_on));
            }
            showCastingInfo();
            setControlsVisible(false);
        }
    }

    private void showLoadingState() {
        // Loading hides the info panel, shows the progress bar and hides the controls, the reverse
        // of showCastingInfo.
        if (this.mCurrentPlayerState != 0) {
            this.mCurrentPlayerState = 0;
            if (this.mChromecastInfoContainer != null) {
                this.mChromecastInfoContainer.setVisibility(View.GONE);
            }
            if (this.mProgressBar != null) {
                this.mProgressBar.setVisibility(View.VISIBLE);
            }
            hideControls();
        }
    }

    final void hideControls() {
        if (mControlsBar != null) {
            mControlsBar.hideControls();
        }
    }

    final void showCastingInfo() {
        if (mChromecastInfoContainer != null) {
            mChromecastInfoContainer.setVisibility(View.VISIBLE);
        }
        if (mProgressBar != null) {
            mProgressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Picks the widest image in the receiver's metadata, where a tie keeps the earlier image. No
     * metadata, no images or no URL gives null, which clears the artwork. The method is
     * synchronized with setCurrentImage because both the timer and the consumer call it.
     */
    final synchronized void updateCurrentImage() {
        WebImage largestSize;
        String imageUrl = null;
        MediaInfo remoteMediaInformation = DiscoveryCastManager.getInstance().getRemoteMediaInformation();
        if (remoteMediaInformation == null || remoteMediaInformation.getMetadata() == null || !remoteMediaInformation.getMetadata().hasImages()) {
            largestSize = null;
        } else {
            largestSize = null;
            for (WebImage webImage : remoteMediaInformation.getMetadata().getImages()) {
                if (largestSize == null || webImage.getWidth() > largestSize.getWidth()) {
                    largestSize = webImage;
                }
            }
        }
        if (largestSize != null && largestSize.getUrl() != null) {
            imageUrl = largestSize.getUrl().toString();
        }

        String.format("updateCurrentImage - %s", imageUrl);

        setCurrentImage(imageUrl);
    }

    private synchronized void setCurrentImage(String imageUrl) {
        String.format("setCurrentImage(%s)", imageUrl);

        // Live content uses the network image and other content the background image; null clears
        // that view's bitmap. The URL is recorded even when null, so the timer keeps retrying.
        if (imageUrl == null) {
            if (this.mVideoContent.isLiveVideo()) {
                this.mNetworkImage.setImageBitmap(null);
            } else {
                this.mBackgroundImage.setImageBitmap(null);
            }
        } else if (this.mVideoContent.isLiveVideo()) {
            ImageLoader.loadImage(this.mNetworkImage.getContext(), imageUrl, this.mNetworkImage);
        } else {
            ImageLoader.loadImage(this.mBackgroundImage.getContext(), imageUrl, this.mBackgroundImage);
        }
        this.mCurrentImageUrl = imageUrl;
    }

    final void showPlayingState() {
        // The duration is computed only while it is still 0 and the receiver reports a non-zero
        // stream duration, so the ad markers below are built at most once per value.
        if (this.mVideoDurationInCT == 0L) {
            long streamDuration = DiscoveryCastManager.getInstance().getMediaDuration();
            if (streamDuration != 0L) {
                this.mVideoDurationInCT = this.mVideoStream.convertStreamTimeToContentTimeInMs(Long.valueOf(streamDuration));
                float duration = this.mVideoDurationInCT / 1000.0f;
                List<IAdBreak> adBreaks = this.mVideoStream.getAdBreaks();
                if (!(this.mVideoStream == null || adBreaks.isEmpty())) {
                    Long videoDurationInCTInMs = this.mVideoDurationInCT;
                    if (videoDurationInCTInMs != 0L) {
                        // Ad break markers as fractions of the content duration
                        ArrayList arrayList = new ArrayList();
                        for (int i = 0; i < adBreaks.size(); i++) {
                            // Each marker is the break's content start divided by the duration in
                            // seconds. For example, a start of 30 with a 120000 ms duration
                            // (120.0) gives 0.25, and 150 gives 1.25, clamped to 1.0. Breaks with
                            // a duration of zero or less get no marker.
                            float visualTime = mVideoStream.convertStreamTimeToContentTime(adBreaks.get(i).getStartTime()).floatValue() / duration;
                            if (visualTime > 1.0f) {
                                visualTime = 1.0f;
                            }
                            if (!(adBreaks.get(i) == null || adBreaks.get(i).getDuration() <= 0.0d)) {
                                arrayList.add(visualTime);
                            }
                        }
                        this.mControlsBar.mSeekBar.setMarkers(arrayList);
                    }
                }
            }
        }
        // Playing sets the playing text, shows the info panel and hides the controls.
        if (this.mCurrentPlayerState != MediaStatus.PLAYER_STATE_PLAYING) {
            this.mCurrentPlayerState = MediaStatus.PLAYER_STATE_PLAYING;
            if (this.mChromecastStatusTextView != null) {
                this.mChromecastStatusTextView.setText(this.getString(R.string.cast_playing_on));
            }
            showCastingInfo();
            hideControls();
        }
    }

    final void showIdleState() {
        // Idle sets the idle text, shows the info panel and hides the controls.
        if (this.mCurrentPlayerState != MediaStatus.PLAYER_STATE_IDLE) {
            this.mCurrentPlayerState = MediaStatus.PLAYER_STATE_IDLE;
            if (this.mChromecastStatusTextView != null) {
                this.mChromecastStatusTextView.setText(this.getString(R.string.cast_idle));
            }
            showCastingInfo();
            hideControls();
        }
    }

    final void startSyncTimer() {
        // Stopping first leaves at most one pending runnable. new Handler() uses the calling
        // thread's Looper, and the first tick comes after 1000 ms.
        this.stopSyncTimer();
        this.mSyncTimerHandler = new Handler();
        this.mSyncTimerHandler.postDelayed(this.mSyncTimerRunnable, 1000L);
    }

    final void stopSyncTimer() {
        // Can be called any number of times; removing the callbacks and setting the field to null
        // means the runnable will not post itself again.
        if (this.mSyncTimerHandler != null) {
            this.mSyncTimerHandler.removeCallbacks(this.mSyncTimerRunnable);
        }
        this.mSyncTimerHandler = null;
    }
}
