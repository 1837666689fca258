/*
 * Plays a video stream inside the app through VideoPlayer on a SurfaceView. The stream carries ad
 * breaks, and positions are converted between stream time (the player's timeline, in which break
 * start times are given) and content time (what the controls show) through VideoStream. onCreate
 * stores the arguments and any resume position, onViewCreated builds the content and ad controls
 * bars with their listeners, and surfaceCreated builds, prepares and starts the player. The player
 * then calls onMediaProgress or onAdProgress, which switch the mIsAdPlaying flag, update both
 * bars, send ad beacons and analytics, and feed onPlayheadUpdated for ping requests and view-time
 * beacons. While the player is ready and playing, ProgressTimerRunnable ticks each second for
 * heartbeats and the buffering spinner. The listener classes and that runnable read and write this
 * fragment's package-visible fields directly.
 */
package com.veltavo.discoverygo.fragments.chromecast;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.conviva.api.Client;
import com.conviva.api.player.PlayerStateManager;
import com.veltavo.ServiceContainer;
import com.veltavo.api.interfaces.AdConfig;
import com.veltavo.discoverygo.activities.videoplayer.VideoPlayerBaseActivity;
import com.veltavo.discoverygo.controls.api.ApiRequests;
import com.veltavo.discoverygo.controls.views.VideoControlsView;
import com.veltavo.discoverygo.fragments.player.contract.VideoPlayerController;
import com.veltavo.discoverygo.player.PlaybackListener;
import com.veltavo.discoverygo.async.RequestQueueManager;
import com.veltavo.discoverygo.analytics.AnalyticsManager;
import com.veltavo.discoverygo.models.api.LiveStream;
import com.veltavo.discoverygo.models.api.Video;
import com.veltavo.discoverygo.models.api.VideoStream;
import com.veltavo.discoverygo.models.api.interfaces.IVideoContentModel;
import com.veltavo.discoverygo.models.views.videoplayer.IVideoPlayerViewModel;
import com.veltavo.discoverygo.util.DateUtils;
import com.veltavo.discoverygo.util.TagUtils;
import com.veltavo.models.api.streams.AdBreak;
import com.veltavo.models.enums.UplynkEventType;
import com.veltavo.models.events.BeaconEventConfig;
import com.veltavo.models.interfaces.api.streams.IAd;
import com.veltavo.models.interfaces.api.streams.IAdBreak;
import com.veltavo.models.interfaces.api.streams.IBeacon;
import com.veltavo.network.AdUtils;
import com.veltavo.network.BeaconUtility;
import com.veltavo.player.VideoPlayer;
import com.veltavo.scigo.R;
import com.google.android.exoplayer.AspectRatioFrameLayout;
import com.google.android.exoplayer.ExoPlayer;
import com.google.android.exoplayer.chunk.Format;
import com.google.android.exoplayer.text.Cue;
import com.google.android.exoplayer.text.SubtitleLayout;
import com.google.gson.Gson;
import com.ixdenor.analytics.mobile.tracker.MoatAdEvent;
import com.ixdenor.analytics.mobile.tracker.MoatAdEventType;
import com.web.url.builder.UrlBuilder;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class LocalVideoPlayerFragment extends Fragment implements SurfaceHolder.Callback, VideoPlayer.PlayerListener, VideoPlayer.PositionListener, VideoPlayerController {

    private static final int INTERVAL_IN_SECONDS = 1;
    private final long HALF_MINUTE_IN_SECONDS = 30;
    /**
     * Equals 1000. It turns break times given in seconds into milliseconds and turns milliseconds
     * into whole seconds by integer division.
     */
    private final long SECOND_IN_MILLISECONDS = TimeUnit.SECONDS.toMillis(INTERVAL_IN_SECONDS);
    String TAG = TagUtils.getTag(getClass());
    protected PlaybackListener mVideoPlayerActivityListener;
    protected IVideoContentModel mVideoContent;
    protected VideoStream mVideoStream;
    VideoControlsView mVideoControlsBar;
    private Runnable mProgressChangedRunnable;
    Handler mProgressChangedHandler;
    Button mAdButton;
    SubtitleLayout mSubtitles;
    VideoPlayer mVideoPlayer;
    /**
     * Position seen on the timer's last tick. It is set to -1 each time the timer starts, so the
     * first tick never counts as stalled.
     */
    long mProgressChangedLastCheckTime;
    /**
     * Number of consecutive timer ticks in which the position did not move; ProgressTimerRunnable
     * shows the spinner when it reaches 2.
     */
    int mProgressChangedCounter;
    /**
     * Timer ticks since the fragment was created. It is only ever incremented, and every 30th tick
     * sends a heartbeat.
     */
    int mHeartBeatCounter;
    /**
     * Stream-time position in ms when a seek began; 0 means no seek is pending, and
     * onPlayheadUpdated clears it after sending the seek ping.
     */
    long mPositionBeforeSeek;
    /**
     * Target of the last seek in stream-time ms. When a seek was diverted into an ad break,
     * playback returns here after the break.
     */
    long mSeekPositionInST;
    long mVideoDurationInCT;
    /**
     * Index from the player's last ad progress update. getAdBreak resolves it against
     * mLiveStreamAdBreaks for live content and against the stream's break list otherwise.
     */
    int mCurrentAdBreakIndex;
    /**
     * Set only by a pause from one of the controls bars; while true, resumePlayback does nothing.
     */
    boolean mHasUserPausedPlayback;
    private AspectRatioFrameLayout mVideoFrame;
    private SurfaceView mSurfaceView;
    private boolean mIsVideoPlaying;
    private Handler mErrorTimeoutHandler;
    private ErrorTimeoutRunnable mErrorTimeoutRunnable;
    /**
     * Breaks learned from ping responses for live content; a break whose start time is already in
     * the list is not added again.
     */
    private List<IAdBreak> mLiveStreamAdBreaks = new ArrayList<>();
    /**
     * Starts at -1 so the first whole second of an ad is always passed on.
     */
    private long mNielsenOldPlayHeadPosition = -1;
    private ConcurrentHashMap<Long, String> mAdTimeOffsetHashMap = new ConcurrentHashMap<>();
    private long mVideoDuration;
    private int mLiveStreamAdBreakCount = 0;
    private ProgressBar mProgressBar;
    /**
     * Resume target in stream-time ms. While non-zero, the first playhead update counts as a
     * resume and sends a SEEK ping; that update then resets it to 0.
     */
    private long mResumePositionMilliseconds;
    /**
     * True only between building the player and the first prepare call, so a later surface only
     * reattaches it.
     */
    private boolean mPlayerRequiresPreparation;
    private IVideoPlayerViewModel mVideoPlayerViewModel;
    private VideoControlsView mAdControlsBar;
    /**
     * Set when a seek is diverted into an ad break, so onMediaProgress jumps to mSeekPositionInST
     * once the break ends.
     */
    private boolean mLastActiveAdBreakPlaying;
    /**
     * Last whole second of the playhead; -1 until the first update, which is how the start and
     * resume cases are detected.
     */
    private long mOldPlayheadPositionSeconds;
    AtomicBoolean mIsAdPlaying = new AtomicBoolean(false);
    private List<IBeacon> mAdBreakBeacons;
    /**
     * One-based pod number (break index + 1) sent with the start and end events of a break that is
     * not live.
     */
    private int mConviaAdPodIndex;
    /**
     * Player time in seconds at which the next periodic ping is due; -1 means none is scheduled.
     */
    private double mPingApiNextTimeInSeconds = -1;
    private AdConfig mFeatures;
    private long mPreviousContentTimeUpdate;
    /**
     * Seconds of content watched. A step is added only when it is at most 1 second and no ad is
     * playing, so seeks and ads are not counted.
     */
    private long mTotalContentTimeProgressed;

    public LocalVideoPlayerFragment() {
        mOldPlayheadPositionSeconds = -1;
        mAdBreakBeacons = new ArrayList<>();
        mFeatures = ServiceContainer.getComponent(AdConfig.class);
        mPreviousContentTimeUpdate = 0;
        mTotalContentTimeProgressed = 0;
    }

    /**
     * The bundle keys must match the ones onCreate reads, because onCreate rebuilds all three
     * values from these arguments.
     */
    public static LocalVideoPlayerFragment newInstance(IVideoContentModel video, VideoStream videoStream, IVideoPlayerViewModel videoPlayerViewModel) {
        LocalVideoPlayerFragment fragment = new LocalVideoPlayerFragment();
        Bundle args = new Bundle();
        args.putParcelable("video_content", video);
        args.putParcelable("video_stream", videoStream);
        args.putParcelable("video_player_view_model", videoPlayerViewModel);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public boolean isLocalPlayer() {
        return true;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // This makes sure that the container activity has implemented
        // the callback interface. If not, it throws an exception
        try {
            // The cast fails for an activity that lacks the interface and is rethrown with a
            // clearer message.
            mVideoPlayerActivityListener = (PlaybackListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement IVideoPlayerActivityListener");
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Get fragment args
        Bundle args = getArguments();
        // Must run before onViewCreated, which reads mVideoContent. The player does not exist yet,
        // so setupPlayer only records the resume position.
        setupPlayer((IVideoContentModel) args.getParcelable("video_content"),
                (VideoStream) args.getParcelable("video_stream"),
                (IVideoPlayerViewModel) args.getParcelable("video_player_view_model"));
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View mRootView = inflater.inflate(R.layout.fragment_video_player_local, container, false);

        mVideoFrame = (AspectRatioFrameLayout) mRootView.findViewById(R.id.video_frame);
        mSurfaceView = (SurfaceView) mRootView.findViewById(R.id.surface_view);
        mSubtitles = (SubtitleLayout) mRootView.findViewById(R.id.subtitles);
        mAdButton = (Button) mRootView.findViewById(R.id.btn_more_from_this_advertiser);

        // A touch toggles the content controls only while no ad is flagged. Returning true
        // consumes every event, so performClick on release is sent by hand.
        mRootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // (Dis|En)able controls display only if not playing Ad video
                    if (!mIsAdPlaying.get()) {
                        mVideoControlsBar.toggleControls();
                    }
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    v.performClick();
                }
                return true;
            }
        });

        mProgressBar = (ProgressBar) mRootView.findViewById(R.id.custom_progressbar);

        super.onCreateView(inflater, container, savedInstanceState);
        return mRootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Initialize player view states
        AnalyticsManager.initialize(getActivity().getApplicationContext());
        hideProgress();
        mSurfaceView.getHolder().addCallback(this);
        mVideoControlsBar = new VideoControlsView(getView().findViewById(R.id.asset_controls_container), new ControlsListener(this));

        // Live streams hide the seek bar, the times and the play button on the content bar.
        if (mVideoContent.isLiveVideo()) {
            mVideoControlsBar.setSeekBarEnabled(false);
            mVideoControlsBar.setCurrentTimeVisible(false);
            mVideoControlsBar.setPlayButtonVisible(false);
            mVideoControlsBar.setEndTimeVisible(false);
        }

        // The ad bar starts hidden with its seek bar disabled; onAdProgress shows it when a break
        // starts.
        mAdControlsBar = new VideoControlsView(getView().findViewById(R.id.ad_controls_container), new AdControlsListener(this));
        if (mAdControlsBar.mSeekBar != null) {
            mAdControlsBar.mSeekBar.setEnabled(false);
        }
        mAdControlsBar.hideControls();

        // For live content the ad bar keeps only its remaining controls visible.
        if (mVideoContent.isLiveVideo()) {
            mAdControlsBar.mSeekBar.setVisibility(View.INVISIBLE);
            mAdControlsBar.mPlayButton.setVisibility(View.INVISIBLE);
            mAdControlsBar.mCurrentTimeTextView.setVisibility(View.INVISIBLE);
            mAdControlsBar.mEndTimeTextView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onResume() {
        // The screen is kept on while the fragment is resumed; onPause turns this off.
        if (getActivity() instanceof VideoPlayerBaseActivity) {
            ((VideoPlayerBaseActivity) getActivity()).setKeepScreenOn(true);
        }

        // Does nothing on the first resume, because the player is only built in surfaceCreated,
        // and does nothing after a user pause.
        resumePlayback();
        AnalyticsManager.playComScoreContent(getActivity(), mVideoContent);
        AnalyticsManager.createConvivaSession(getActivity(), mVideoContent, mVideoStream, mVideoPlayerViewModel);

        // If an ad was flagged when the fragment was resumed, ad measurement restarts for the
        // current break; otherwise content metadata is sent for content that is not live.
        if (mIsAdPlaying.get()) {
            hideProgress();
            // An index the player reports may be missing from the stream's break list. In that
            // case getAdBreak returns null, and no ad is tracked.
            try {
                if (!mVideoContent.isLiveVideo()) {
                    AnalyticsManager.playComScoreAd(getActivity(), (Video) mVideoContent);
                }

                IAdBreak currentAdBreak = getAdBreak(mCurrentAdBreakIndex);
                if (currentAdBreak != null) {
                    AnalyticsManager.trackNielsenAd(getActivity(), currentAdBreak.getType(), mVideoContent.getId());
                }
            } catch (IndexOutOfBoundsException e) {
                String.format("onResume() - current adBreak index (%d) does not exist in stream response for video id: %s", mCurrentAdBreakIndex, mVideoContent.getId());
            }
        } else if (!mVideoContent.isLiveVideo()){
            AnalyticsManager.sendNielsenContentMetadata(getActivity(), mVideoContent);
        }

        super.onResume();
    }

    /**
     * Picks the live or the stream break list. An index outside the list gives null instead of
     * throwing: with three breaks, index 3 gives null.
     */
    private IAdBreak getAdBreak(int index) {
        IAdBreak adBreak = null;
        try {
            adBreak = mVideoContent.isLiveVideo() ? mLiveStreamAdBreaks.get(index) : mVideoStream.getAdBreaks().get(index);
        } catch (IndexOutOfBoundsException e) {
            // Do Nothing
        }
        return adBreak;
    }

    @Override
    public void onPause() {
        if (getActivity() instanceof VideoPlayerBaseActivity) {
            ((VideoPlayerBaseActivity) getActivity()).setKeepScreenOn(false);
        }

        // Paused, not stopped, so onResume's resumePlayback plays on; there is no player before
        // the surface has made one.
        if (mVideoPlayer != null) {
            mVideoPlayer.pause();
        }
        // Stopping the timer also hides the spinner; onPlayerStateChanged starts the timer again
        // once the player is ready and playing.
        stopProgressTimer();
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        // pausePlayback also ends any ad in progress, so the end of the ad pod is reported before
        // the bars are released.
        pausePlayback();

        // Cleanup video controllers
        if (mVideoControlsBar != null) {
            mVideoControlsBar.release();
        }

        if (mAdControlsBar != null) {
            mAdControlsBar.release();
        }

        // With the bar gone, showProgress and hideProgress do nothing after the view is destroyed.
        mProgressBar = null;
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        AnalyticsManager.releasePlayerStateManager();
        AnalyticsManager.cleanupConvivaSession();
        AnalyticsManager.deinitConviva();

        // The player is released only here, not when the surface goes away, and the field is
        // cleared so it is not used again.
        if (mVideoPlayer != null) {
            mVideoPlayer.release();
            mVideoPlayer = null;
        }

        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void setupPlayer(IVideoContentModel video, VideoStream videoStream, IVideoPlayerViewModel videoPlayerViewModel) {
        mVideoContent = video;
        mVideoStream = videoStream;
        mVideoPlayerViewModel = videoPlayerViewModel;

        // A resume percent below 1.0 turns the stored content-time resume point into stream time
        // for surfaceCreated to seek to. With no content, or with a percent of 1.0 or more, it
        // only calls resumePlayback, which does nothing before a player exists.
        if (mVideoContent != null && mVideoContent.getResumePositionPercent() < 1.0f) {
            // Set resume playback position
            long contentResumePosition = mVideoContent.getResumePositionMilliseconds();
            String.format("Resuming video at position: %dms in content-time", contentResumePosition);
            mResumePositionMilliseconds = mVideoStream.convertContentTimeToStreamTimeInMs(contentResumePosition);
        } else {
            resumePlayback();
        }
    }

    @Override
    public void startPlayback() {
        // Needs a player, so it may only be called after surfaceCreated.
        mVideoPlayer.play();
    }

    @Override
    public void pausePlayback() {
        // The player is paused only if the last state change left it playing, but the timer and
        // the ad bar are reset either way.
        if (mIsVideoPlaying) {
            mVideoPlayer.pause();
        }

        stopProgressTimer();
        resetAdControlsAutoHide();

        // The flag is cleared before sendAdBreakEnd, which finds the break through
        // mCurrentAdBreakIndex; the activity is then told the break ended.
        if (mIsAdPlaying.get()) {
            mVideoControlsBar.hideControls();
            resetAdControlsAutoHide();
            mIsAdPlaying.set(false);
            sendAdBreakEnd();

            mVideoPlayerActivityListener.onAdBreakEnded();
        }
    }

    @Override
    public void resumePlayback() {
        if (!mHasUserPausedPlayback && mVideoPlayer != null) {
            mVideoPlayer.play();
        }
    }

    @Override
    public void setMuted(boolean isMuted) {
        if (mVideoControlsBar != null) {
            mVideoControlsBar.setVolumeMuted(isMuted);
        }
        if (mAdControlsBar != null) {
            mAdControlsBar.setVolumeMuted(isMuted);

            // During an ad, a mute change is also sent as an ad volume-change event. It carries
            // the player position cast to int and the music-stream volume, or -1 when the activity
            // has no AudioManager. The host must be a VideoPlayerBaseActivity here.
            if (mIsAdPlaying.get()) {
                double currentVolume = -1;
                VideoPlayerBaseActivity activity = (VideoPlayerBaseActivity) getActivity();
                if (activity.getAudioManager() != null) {
                    currentVolume = activity.getAudioManager().getStreamVolume(AudioManager.STREAM_MUSIC);
                }
                int currentPosition = Long.valueOf(mVideoPlayer.getCurrentPosition()).intValue();

                // Tell MoatAnalytics that Ad volume has changed
                MoatAdEvent moatEvent = new MoatAdEvent(MoatAdEventType.AD_EVT_VOLUME_CHANGE, currentPosition, currentVolume);
                AnalyticsManager.dispatchMoatEvent(moatEvent);
                Log.d(TAG, "Moat " + moatEvent.eventType + " dispatched");
            }
        }
    }

    @Override
    public long getPosition() {
        // The player's stream-time position is returned in content time; a player is needed.
        long position = mVideoPlayer.getCurrentPosition();
        position = mVideoStream.convertStreamTimeToContentTimeInMs(position);
        return position;
    }

    @Override
    public void setFullscreen(boolean isFullscreen) {
        // During an ad, a fullscreen change shows the ad bar again; otherwise the ad bar is hidden
        // and auto-hide is turned back on.
        if (mIsAdPlaying.get()) {
            if (mAdControlsBar != null) {
                mAdControlsBar.showControls(false);
            }
        } else {
            resetAdControlsAutoHide();
        }
    }

    /**
     * Turns auto-hide back on and hides the ad bar, so it never stays pinned after an ad ends or
     * is paused.
     */
    private void resetAdControlsAutoHide() {
        if (mAdControlsBar != null) {
            mAdControlsBar.mIsAutoHide = true;
            mAdControlsBar.hideControls();
        }
    }

    /**
     * The visibility is checked before it is set. The bar is null after onDestroyView, and then
     * nothing happens.
     */
    final void showProgress() {
        if (mProgressBar != null) {
            if (mProgressBar.getVisibility() != View.VISIBLE) {
                mProgressBar.setVisibility(View.VISIBLE);
            }
        }
    }

    private void hideProgress() {
        if (mProgressBar != null) {
            if (mProgressBar.getVisibility() != View.GONE) {
                mProgressBar.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Called from both progress callbacks with stream-time positions. It chooses which ping to
     * send, reports the position to the activity once per new whole second, and counts content
     * seconds for view-time beacons. The time left is passed through DateUtils.millisToSeconds, or
     * -1 when the duration is not yet known.
     */
    private void onPlayheadUpdated(long playheadPosition, long duration) {
        // Convert to Content Time (CT)
        long playheadPositionInCT = mVideoStream.convertStreamTimeToContentTimeInMs(playheadPosition);
        long msLeft = -1;
        if (duration > 0) {
            msLeft = DateUtils.millisToSeconds(duration - playheadPosition);
        }

        // Long division already floors the value, so 12999 ms gives 12 seconds; the rounding does
        // not change it.
        long playheadPositionSeconds = Math.round(playheadPosition / SECOND_IN_MILLISECONDS);
        double playHeadPositionExact = playheadPosition / 1000.0;

        // Checked in order. The first update with no resume point sends START with player time 0.
        // The first update after a resume seek sends SEEK with the current second as ft. A pending
        // user seek sends SEEK from the second it started at, for example 60500 ms gives ft 60.
        // Otherwise a NULL ping goes out once the time scheduled by the last response is reached.
        boolean bStartPlayback = (mOldPlayheadPositionSeconds == -1 && mResumePositionMilliseconds == 0);
        boolean bResumeAfterSeek = (mOldPlayheadPositionSeconds == -1 && mResumePositionMilliseconds != 0);
        boolean bIsSeek = (mPositionBeforeSeek != 0);

        if (bStartPlayback) {
            sendPingRequest(playHeadPositionExact, UplynkEventType.START, 0L);
        } else if (bResumeAfterSeek) {
            sendPingRequest(playHeadPositionExact, UplynkEventType.SEEK, (long) playHeadPositionExact);
        } else if (bIsSeek) {
            long fromTime = Math.round(mPositionBeforeSeek / SECOND_IN_MILLISECONDS);
            sendPingRequest(playHeadPositionExact, UplynkEventType.SEEK, fromTime);
        } else if (mPingApiNextTimeInSeconds != -1 && playHeadPositionExact >= mPingApiNextTimeInSeconds) {
            sendPingRequest(playHeadPositionExact, UplynkEventType.NULL, null);
        }

        // The rest runs once for each new whole second: updates at 12.1 s and 12.9 s both give 12,
        // so the second update is skipped.
        if (mOldPlayheadPositionSeconds != playheadPositionSeconds) {
            // Report progress
            mVideoPlayerActivityListener.onSeek(playheadPositionInCT, mVideoDurationInCT, msLeft);

            double playheadSeconds = DateUtils.millisToSeconds(playheadPosition);
            double playheadPositionInCTSeconds = DateUtils.millisToSeconds(playheadPositionInCT);

            if (!mVideoContent.isLiveVideo()) {

                // A step of 0 or 1 second counts as watching. A jump such as 12 to 300 gives 288
                // and is ignored. The previous second is updated even during ads, so the first
                // content second after a break is measured from the last ad second.
                long timeUpdateDelta = Math.abs(playheadPositionSeconds - mPreviousContentTimeUpdate);
                String.format("TimeUpdateDelta: %s | PlayheadPositionSeconds: %s | ContentTime Progressed: %s", timeUpdateDelta, playheadPositionSeconds, mTotalContentTimeProgressed);
                mPreviousContentTimeUpdate = playheadPositionSeconds;

                if (!mIsAdPlaying.get() && timeUpdateDelta <= 1) {
                    mTotalContentTimeProgressed += timeUpdateDelta;
                }

                //See if we have a video view beacon for the content time progressed so far
                if (BeaconUtility.VIDEO_VIEW_TIMELINE.containsKey(mTotalContentTimeProgressed)) {
                    sendViewTimelineBeacon(BeaconUtility.getVideoViewTime(mTotalContentTimeProgressed), playheadSeconds, playheadPositionInCTSeconds);
                } else if (mTotalContentTimeProgressed > 0 && mTotalContentTimeProgressed % 300 == 0) {
                    //Otherwise send a tracking event for every further 5 minutes of progress
                    sendViewTimelineBeacon(300, playheadSeconds, playheadPositionInCTSeconds);
                }
            }
        }

        // The same condition as the START ping, so the activity gets onProgress only on the first
        // update of a fresh start.
        if (mOldPlayheadPositionSeconds == -1 && mResumePositionMilliseconds == 0) {
            // On Playback Start...
            mVideoPlayerActivityListener.onProgress(playheadPositionInCT, mVideoDurationInCT);
        }

        // From here on the start and resume cases cannot match again, and any seek marker is
        // cleared, so later updates go down the periodic path.
        mOldPlayheadPositionSeconds = playheadPositionSeconds;

        if (mResumePositionMilliseconds != 0) {
            mResumePositionMilliseconds = 0;
        }

        if (mPositionBeforeSeek != 0) {
            mPositionBeforeSeek = 0;
        }
    }

    /**
     * Sends the video view beacons for the given view time and reports them to the event tracker.
     *
     * @param viewTimeInSeconds
     * @param streamPositionSeconds
     * @param contentPositionSeconds
     */
    private void sendViewTimelineBeacon(int viewTimeInSeconds, double streamPositionSeconds, double contentPositionSeconds) {
        // Only for content that is not live and while no ad plays. The beacons go out only when
        // isVodBeaconingSuspended returns true and they were not already sent. They are recorded
        // as tracked either way, and only the first one is reported to the event tracker.
        if (!mVideoContent.isLiveVideo() && !mIsAdPlaying.get()) {
            List<IBeacon> beaconsList = BeaconUtility.getVideoViewBeacons(mVideoStream, viewTimeInSeconds);
            if (!beaconsList.isEmpty()) {
                if (mFeatures.isVodBeaconingSuspended() && !BeaconUtility.areVideoBeaconsSent(mVideoStream, beaconsList)) {
                    //Send out the beacon events
                    BeaconUtility.sendBeacons(beaconsList);
                }

                //Track current beacons so they arent resent
                BeaconUtility.trackVideoBeacons(mVideoStream, beaconsList);

                //Report to the event tracker
                FragmentActivity activity = getActivity();
                VideoStream videoStream = mVideoStream;
                IVideoContentModel videoContent = mVideoContent;
                double streamPosition = streamPositionSeconds;
                if (beaconsList != null && !beaconsList.isEmpty()) {
                    BeaconEventConfig beaconEvent = new BeaconEventConfig().setBeacon(beaconsList.get(0))
                            .setVideoStream(videoStream)
                            .setStreamPosition(streamPosition)
                            .setContentPosition(contentPositionSeconds)
                            .setMediaContent(videoContent);
                    AnalyticsManager.getDiscoveryEventTracker(activity).getVideoViewTracker().track(beaconEvent);
                }
            }
        }
    }

    /**
     * Pausing first also closes any ad break in progress before the activity hears about the
     * error.
     */
    protected final void reportPlayerError(String error) {
        pausePlayback();
        if (mVideoPlayerActivityListener != null) {
            mVideoPlayerActivityListener.onError(error);
        }
    }

    /**
     * Takes a stream-time position; it resumes playback, shows the controls and reports the target
     * to the activity in content time.
     */
    protected final void seekPlayerTo(long positionMs) {
        String.format("seekPlayerToPosition: %dms", positionMs);
        mVideoPlayer.seekTo(positionMs);
        mVideoPlayer.play();
        mVideoControlsBar.showControls(true);
        long streamTime = mVideoStream.convertStreamTimeToContentTimeInMs(positionMs);
        mVideoPlayerActivityListener.onRangeProgress(streamTime, mVideoDurationInCT);
    }

    protected final void seekToAdBreak(IAdBreak adBreak) {
        mLastActiveAdBreakPlaying = true;
        // The cast drops the fraction, so a break at 300.7 s is sought to 300000 ms. The flag set
        // above makes onMediaProgress go on to the user's seek target after the break.
        long seekPositionInST = DateUtils.secondsToMillis((long) adBreak.getStartTime());
        seekPlayerTo(seekPositionInST);
    }

    // Sends the click beacons of the current ad and opens its click-through url
    private void openAdClickThrough(IAdBreak adBreak, long streamPosition) {
        // Does nothing when no ad covers the position. The first click-through beacon's url is
        // opened with ACTION_VIEW after the click-tracking beacons are sent and each click beacon
        // is reported.
        if (adBreak.getAdFromStreamPosition(streamPosition) != null) {
            IAd currentAd = adBreak.getAdFromStreamPosition(streamPosition);
            if (AdUtils.hasClickThroughUrl(currentAd)) {
                String.format("Ad click-through detected for ad: %d", currentAd.getIndexInAdBreak());
                List<IBeacon> clickThroughBeacons = currentAd.getClickThroughBeacon();
                List<IBeacon> clickBeacons = BeaconUtility.getClickBeacons(currentAd);
                String beaconUrl = clickThroughBeacons.get(0).getBeaconUrl();
                if (currentAd != null && beaconUrl != null) {
                    BeaconUtility.sendBeacons(currentAd.getClickTrackingBeacons());
                    BeaconUtility.trackAdBeacons(currentAd, clickBeacons);

                    //Report to the event tracker
                    FragmentActivity activity = getActivity();
                    VideoStream videoStream = mVideoStream;
                    IVideoContentModel videoContent = mVideoContent;
                    if (clickBeacons != null && !clickBeacons.isEmpty()) {
                        for (IBeacon beacon : clickBeacons) {
                            BeaconEventConfig beaconEvent = new BeaconEventConfig().setBeacon(beacon)
                                    .setVideoStream(videoStream)
                                    .setAd(currentAd)
                                    .setAdBreak(adBreak)
                                    .setStreamPosition(streamPosition)
                                    .setMediaContent(videoContent);
                            AnalyticsManager.getDiscoveryEventTracker(activity).getClickTracker().track(beaconEvent);
                        }
                    }

                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(beaconUrl)));
                }
            } else {
                String.format("Clickthrough URL for current Ad could not be obtained for stream position: %d", streamPosition);
            }
        }
    }

    private void sendImpressionBeacons(IAdBreak adBreak, long positionInST) {
        // Only for content that is not live, and only once per break because of the
        // areAdBeaconsSent check. The beacons go out only when isVodBeaconingSuspended returns
        // true. They are recorded as tracked either way, and each one is reported with the stream
        // position.
        if (!this.mVideoContent.isLiveVideo()) {
            if (adBreak.getImpressionBeacons() != null) {
                List<IBeacon> impressionsList = adBreak.getImpressionBeacons();
                if (!impressionsList.isEmpty()) {
                    if (!BeaconUtility.areAdBeaconsSent(adBreak, impressionsList)) {
                        if (mFeatures.isVodBeaconingSuspended()) {
                            //Send out the beacon events
                            BeaconUtility.sendBeacons(impressionsList);
                        }

                        //Track current beacons so they arent resent
                        BeaconUtility.trackAdBeacons(adBreak, impressionsList);

                        //Report to the event tracker
                        FragmentActivity activity = getActivity();
                        VideoStream videoStream = mVideoStream;
                        IVideoContentModel videoContent = mVideoContent;
                        double streamPosition = positionInST;
                        if (impressionsList != null && !impressionsList.isEmpty()) {
                            for (IBeacon IBeacon : impressionsList) {
                                BeaconEventConfig beaconEvent = new BeaconEventConfig().setBeacon(IBeacon)
                                        .setVideoStream(videoStream)
                                        .setAdBreak(adBreak)
                                        .setStreamPosition(streamPosition)
                                        .setMediaContent(videoContent);
                                AnalyticsManager.getDiscoveryEventTracker(activity).getImpressionTracker().track(beaconEvent);
                            }
                        }
                    }
                }
            }
        }
    }

    private void sendAdBreakStart(IAdBreak adBreak) {
        // Send analytics event
        if (mVideoContent.isLiveVideo()) {
            AnalyticsManager.trackLiveEvent(getActivity(), getString(R.string.analytics_t_ad_break_start), (LiveStream) mVideoContent, mVideoPlayerViewModel.isAutoPlayed());
        } else {
            AnalyticsManager.trackVideoEvent(getActivity(), getString(R.string.analytics_t_ad_break_start), (Video) mVideoContent, mVideoStream, mVideoPlayer.getCurrentPosition(), mVideoPlayerViewModel.isAutoPlayed(), mVideoPlayerViewModel.isContinuousPlay());
        }

        // Live breaks are numbered by a running count raised here, so the first live break is 1;
        // other breaks use mConviaAdPodIndex.
        AnalyticsManager.sendConvivaAdPodStart(getActivity(), (int) adBreak.getDuration(), adBreak.getPosition().getValue(), mVideoContent.isLiveVideo() ? ++mLiveStreamAdBreakCount : mConviaAdPodIndex);
    }

    private void sendAdBreakEnd() {
        IAdBreak adBreak = getAdBreak(mCurrentAdBreakIndex);
        if (adBreak != null) {
            // Uses the same numbers without raising them, so each end event pairs with its start
            // event.
            AnalyticsManager.sendConvivaAdPodEnd(getActivity(), (int) adBreak.getDuration(), adBreak.getPosition().toString(), mVideoContent.isLiveVideo() ? mLiveStreamAdBreakCount : mConviaAdPodIndex);
        }
    }

    private void stopProgressTimer() {
        if (mProgressChangedHandler != null) {
            // Clearing the handler also stops the runnable, because it reposts itself only while
            // mProgressChangedHandler is set.
            mProgressChangedHandler.removeCallbacks(mProgressChangedRunnable);
            mProgressChangedHandler = null;
        }
        hideProgress();
    }

    private void sendPingRequest(double playerTime, UplynkEventType eventType, Long adTime) {
        String pingUrl;
        try {
            // A missing link in the attribute chain ends in a caught NullPointerException, and
            // then no ping is sent.
            pingUrl = mVideoStream.getVendorAttributes().getUpLynk().getPingUrl();
        } catch (NullPointerException e) {
            String.format("Unable to access pingUrl due to nonexistent stream attribute: %s", e.getMessage());
            return;
        }

        boolean hasEventType = !eventType.equals(UplynkEventType.NULL);
        boolean isStartEvent = eventType.equals(UplynkEventType.START);
        boolean hasAdTime = adTime != null;
        // START always sends player time 0; ev and ft get null values when there is no event type
        // or no ad time.
        pingUrl = UrlBuilder.fromUrl(pingUrl).addQueryParameter("ev", hasEventType ? eventType.getValue() : null).addQueryParameter("playerTime", String.valueOf(isStartEvent ? 0 : playerTime)).addQueryParameter("ft", hasAdTime ? adTime.toString() : null).build();
        String.format("Sending Ping API request to: %s", pingUrl);

        RequestQueueManager.getInstance().addToRequestQueue(ApiRequests.newJsonObjectRequest(pingUrl, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (response.has("error")) {
                    String.format("Error sending Ping API request: %s", response.optString("error"));
                } else {
                    if (response.has("next_time")) {
                        // next_time schedules the next periodic ping. For live content, -1 becomes
                        // the current content position plus 3 seconds, for example 125400 ms gives
                        // 128.
                        mPingApiNextTimeInSeconds = response.optDouble("next_time");
                        if (mPingApiNextTimeInSeconds == -1 && mVideoContent.isLiveVideo()) {
                            mPingApiNextTimeInSeconds = TimeUnit.MILLISECONDS.toSeconds(getPosition()) + TimeUnit.SECONDS.toSeconds(3);
                        }

                        if (mVideoContent.isLiveVideo() && response.has("ads")) {
                            try {
                                JSONObject ads = response.getJSONObject("ads");
                                if (ads != null) {
                                    JSONArray breaks = ads.getJSONArray("breaks");
                                    if (breaks != null) {

                                        // Each break is parsed through a Gson map into an AdBreak
                                        // and matched to the known breaks by exact start time. A
                                        // match is never added again; if the new copy carries a
                                        // break end, its span in ms is removed from the player's
                                        // ad timeline.
                                        for (int i = 0; i < breaks.length(); i++) {
                                            Gson gP = new Gson();
                                            Map<String, Object> hashUO = gP.fromJson(breaks.get(i).toString(), Map.class);
                                            AdBreak newAdBreak = new AdBreak(hashUO);

                                            boolean bIsUpdate = false;
                                            boolean bIsNew = true;

                                            Iterator<IAdBreak> listIt = mLiveStreamAdBreaks.iterator();
                                            while (listIt.hasNext()) {
                                                IAdBreak currentAds = listIt.next();
                                                if (currentAds.getStartTime() == newAdBreak.getStartTime()) {
                                                    bIsUpdate = newAdBreak.getBreakEnd() != null;
                                                    bIsNew = false;
                                                    break;
                                                }
                                            }

                                            long newAdBreakStartMS = Math.round(newAdBreak.getStartTime() * SECOND_IN_MILLISECONDS);
                                            long newAdBreakDurationMS = Math.round(newAdBreak.getDuration() * SECOND_IN_MILLISECONDS);

                                            if (bIsUpdate) mVideoPlayer.removeAdBreak(new VideoPlayer.AdBreakInfo(newAdBreakStartMS, newAdBreakDurationMS));
                                            if (bIsNew) {
                                                mLiveStreamAdBreaks.add(newAdBreak);

                                                if (mVideoPlayer != null) {
                                                    mVideoPlayer.addAdBreak(new VideoPlayer.AdBreakInfo(newAdBreakStartMS, newAdBreakDurationMS));
                                                }
                                            }
                                        }
                                    }
                                }
                            } catch (JSONException e1) {
                                e1.printStackTrace();
                            }
                        }
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (error.networkResponse != null) {
                    String.format("Error sending Ping API request...code (%d), response: %s", error.networkResponse.statusCode, error.networkResponse.toString());
                } else {
                    String.format("Error sending Ping API request - %s", error.getMessage());
                }
            }
        }));

        // Cleared as soon as the request is queued, so no further periodic ping goes out until a
        // response sets a new time.
        mPingApiNextTimeInSeconds = -1;
    }

    @Override
    public final void surfaceCreated(SurfaceHolder holder) {
        // The player is built once, with every break converted to milliseconds: a start of 120.5 s
        // and a duration of 30 s give 120500 and 30000.
        if (mVideoPlayer == null) {
            // Initialize media player
            List<IAdBreak> adBreaks = mVideoStream.getAdBreaks();
            List<VideoPlayer.AdBreakInfo> adBreakInfos = new ArrayList<>();

            for (IAdBreak adBreak : adBreaks) {
                long positionMs = Math.round(adBreak.getStartTime() * SECOND_IN_MILLISECONDS);
                long durationMs = Math.round(adBreak.getDuration() * SECOND_IN_MILLISECONDS);
                adBreakInfos.add(new VideoPlayer.AdBreakInfo(positionMs, durationMs));
                String.format("Ad Break - start: %sms, duration: %sms", positionMs, durationMs);
            }

            mVideoContent.getSsdaiPlayLink();
            String ssdaiStreamUrl = mVideoStream.getSsdaiStreamUrl();
            String.format("Video stream url: %s", ssdaiStreamUrl);
            mVideoPlayer = new VideoPlayer(getContext(), ssdaiStreamUrl, adBreakInfos);
            mVideoPlayer.setPositionListener((VideoPlayer.PositionListener) this);
            mVideoPlayer.setPlayerListener((VideoPlayer.PlayerListener) this);

            // A resume point is sought before prepare, so playback starts at the saved spot and
            // not at 0.
            if (mResumePositionMilliseconds != 0) {
                String.format("Resuming playback at %dms in stream-time", mResumePositionMilliseconds);
                mVideoPlayer.seekTo(mResumePositionMilliseconds);
            }


            mPlayerRequiresPreparation = true;
        }

        if (mPlayerRequiresPreparation) {
            mVideoPlayer.prepare();
            mPlayerRequiresPreparation = false;
        }

        // Every new surface is attached and playback is started, including after the app returns
        // from the background.
        mVideoPlayer.setSurface(holder.getSurface());
        mVideoPlayer.play();
    }

    @Override
    public final void surfaceChanged(SurfaceHolder holder, int format, int width, int height) { /* do nothing */ }

    @Override
    public final void surfaceDestroyed(SurfaceHolder holder) {
        // Only the surface is given up; the player stays so the next surfaceCreated can reattach
        // it without preparing again.
        if (mVideoPlayer != null) {
            mVideoPlayer.releaseSurface();
        }
    }

    /**
     * Invoked when the player state changes.
     *
     * @param playWhenReady Whether playback will proceed when ready.
     * @param playbackState One of the {@code STATE} constants.
     */
    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        String.format("player state changed - playWhenReady: %b, playbackState: %d", playWhenReady, playbackState);
        AnalyticsManager.updateConvivaPlayerState(getActivity(), playWhenReady, playbackState);

        if (playbackState == ExoPlayer.STATE_READY) {
            // The duration is known only once the player is ready; it is kept in both time bases,
            // and the content-time one is shown as the end time.
            mVideoDuration = mVideoPlayer.getDuration();
            mVideoDurationInCT = mVideoStream.convertStreamTimeToContentTimeInMs(mVideoDuration);
            mVideoControlsBar.setEndTime(mVideoDurationInCT);

            if(!mVideoContent.isLiveVideo()) {
                // Despite its name, videoDurationSeconds holds milliseconds, and seconds is that
                // value divided by 1000. Each break with a length above 0 gets a marker at its
                // content-time start divided by the duration, capped at 1. Example: a break at 300
                // s in a 1200000 ms video gives 0.25.
                long videoDurationSeconds = mVideoDurationInCT;
                float seconds = (float) videoDurationSeconds / SECOND_IN_MILLISECONDS;
                List<IAdBreak> breakList = mVideoStream.getAdBreaks();

                if (mVideoStream != null && !breakList.isEmpty() && videoDurationSeconds != 0) {
                    ArrayList<Float> markers = new ArrayList<>();

                    for (int i = 0; i < breakList.size(); i++) {
                        Double startTime = breakList.get(i).getStartTime();
                        startTime = mVideoStream.convertStreamTimeToContentTime(startTime);
                        float ratio = startTime.floatValue() / seconds;
                        ratio = ratio > 1 ? 1 : ratio;
                        if (breakList.get(i).getDuration() > 0) {
                            markers.add(ratio);
                        }
                    }

                    mVideoControlsBar.mSeekBar.setMarkers(markers);
                }
            }

            // A fresh runnable and handler start the once-a-second timer. The last check time of
            // -1 keeps the first tick from counting as stalled.
            if (playWhenReady) {
                mVideoPlayerActivityListener.onStreamChanged(mVideoStream);
                stopProgressTimer();
                // Detect video is playing by the number of times onVideoProgress gets called
                mProgressChangedLastCheckTime = -1;
                mProgressChangedRunnable = new ProgressTimerRunnable(this);
                mProgressChangedHandler = new Handler();
                mProgressChangedHandler.post(mProgressChangedRunnable);

                showProgress();
                mIsVideoPlaying = true;
            } else {
                stopProgressTimer();
                mIsVideoPlaying = false;
            }

            hideProgress();
        } else if (playWhenReady && playbackState == ExoPlayer.STATE_ENDED) {
            mIsVideoPlaying = false;
            stopProgressTimer();

            // Send end of stream events
            AnalyticsManager.releasePlayerStateManager();
            AnalyticsManager.cleanupConvivaSession();

            AnalyticsManager.pauseNielsen();

            mVideoPlayerActivityListener.onVideoCompleted();
        }
    }

    @Override
    public void onMediaProgress(long playheadInST, long bufferProgressInST) {
        String.format("onMediaProgress - current position: %dms, buffered position: %dms", playheadInST, bufferProgressInST);

        // Leave ad mode if an ad was playing
        if (mIsAdPlaying.get()) {
            AnalyticsManager.endConvivaAd();

            mIsAdPlaying.set(false);

            mVideoControlsBar.hideControls();
            resetAdControlsAutoHide();
            mVideoPlayerActivityListener.onFullscreen();

            // If the ad break was reached by seeking, continue at the seek target
            boolean lastAd = mLastActiveAdBreakPlaying;
            // A break reached by seeking ends with a jump to the saved target, and this tick then
            // returns without updating the content controls.
            if (mLastActiveAdBreakPlaying) {
                seekPlayerTo(mSeekPositionInST);
                mLastActiveAdBreakPlaying = false;
                mAdBreakBeacons = null;
            }

            // Mark the ad break as finished
            IAdBreak endedAdBreak = getAdBreak(mCurrentAdBreakIndex);
            if (endedAdBreak != null) {
                endedAdBreak.setActive(false);
            }
            sendAdBreakEnd();

            // Remove finished ad breaks when using SSDAI
            if (mVideoContent.isLiveVideo()) {
                Iterator<IAdBreak> iterator = mLiveStreamAdBreaks.iterator();
                while (iterator.hasNext()) {
                    IAdBreak adBreak = iterator.next();

                    // Allow ads that are no longer active, or have reached their content end or break end to refresh
                    if (!adBreak.isActive() || adBreak.getEndTime() * SECOND_IN_MILLISECONDS <= getPosition()
                            || (adBreak.getBreakEnd() != null && adBreak.getBreakEnd() * SECOND_IN_MILLISECONDS <= getPosition())) {
                        iterator.remove();
                        mVideoPlayer.removeAdBreakAt(Math.round(adBreak.getStartTime() * SECOND_IN_MILLISECONDS));
                    }
                }
            }

            if (lastAd) {
                return;
            }
        }

        hideProgress();

        // Convert time to Content Time
        long playheadInCT = mVideoStream.convertStreamTimeToContentTimeInMs(playheadInST);
        mVideoControlsBar.setCurrentTime(playheadInCT);

        // Convert time to Content Time
        long bufferProgressInCT = mVideoStream.convertStreamTimeToContentTime(bufferProgressInST);
        mVideoControlsBar.setSecondaryProgress(bufferProgressInCT);

        // The stream-time playhead is passed on so pings and beacons run on content ticks too.
        onPlayheadUpdated(playheadInST, mVideoDuration);
    }

    @Override
    public void onAdProgress(long currentAdPosition, long timeLeftInAd, long adBreakDuration, int adBreakIndex) {
        String.format("onAdProgress - current position: %dms, time left in break: %dms, total break duration: %dms breakIndex: %d", currentAdPosition, timeLeftInAd, adBreakDuration, adBreakIndex);

        // Stored first so that getAdBreak, sendAdBreakEnd and the ad listener all see the break
        // the player is now in.
        mCurrentAdBreakIndex = adBreakIndex;

        long timeLeftSeconds = DateUtils.millisToSeconds(timeLeftInAd);

        // Enable 'More From This Advertiser' button if current ad has click-through url
        IAdBreak adBreak = getAdBreak(mCurrentAdBreakIndex);
        IAd currentAd = adBreak.getAdFromStreamPosition(currentAdPosition);
        if (currentAd != null && !mVideoContent.isLiveVideo()) {
            mAdButton.setVisibility(AdUtils.hasClickThroughUrl(currentAd) ? View.VISIBLE : View.GONE);
        }

        // Runs only on the first tick of a break, while the flag is still false. An empty break
        // for content that is not live sends impressions and start analytics and is marked
        // inactive without entering ad mode. Any other break sets the flag, swaps the bars and
        // wires the advertiser button to the position at the moment of the click.
        if (!mIsAdPlaying.get()) {
            long mediaPosition = mVideoPlayer.getCurrentPosition();
            IAdBreak currentAdBreak = getAdBreak(adBreakIndex);
            mConviaAdPodIndex = adBreakIndex + 1;

            if (AdUtils.isEmptyAdBreak(currentAdBreak) && !mVideoContent.isLiveVideo()) {
                IAdBreak nonActiveAdBreak = getAdBreak(mCurrentAdBreakIndex);

                if (nonActiveAdBreak != null) {
                    sendImpressionBeacons(nonActiveAdBreak, mediaPosition);
                    sendAdBreakStart(nonActiveAdBreak);

                    AnalyticsManager.trackNielsenAd(getActivity(), nonActiveAdBreak.getPosition().getValue(), mVideoContent.getId());
                }

                getAdBreak(mCurrentAdBreakIndex).setActive(false);
            } else {
                // The player is playing an ad break: tell the parent activity
                String.format("[Ad Break %d] onAdBreakStarted", adBreakIndex);
                mIsAdPlaying.set(true);
                mVideoControlsBar.hideControls();
                mAdControlsBar.showControls(false);
                try {
                    mAdButton.setOnClickListener(v -> openAdClickThrough(currentAdBreak, mVideoPlayer.getCurrentPosition()));

                    // Track analytics events
                    if (currentAdBreak != null) {
                        sendImpressionBeacons(currentAdBreak, mediaPosition);
                        sendAdBreakStart(currentAdBreak);
                    }

                    mVideoPlayerActivityListener.onEvent(currentAdBreak.getPosition().getValue(), mVideoContent.getId());
                } catch (IndexOutOfBoundsException e) {
                    String.format("Break index (%d) provided by player does not exist in stream response for video id: %s", adBreakIndex, mVideoContent.getId());
                }
            }

            // An empty break stops here, so the activity gets no onAdBreaks and no playhead update
            // for this tick.
            if (AdUtils.isEmptyAdBreak(adBreak)) {
                return;
            }

            mAdControlsBar.setEndTime(adBreakDuration);
            mAdControlsBar.setSecondaryProgress(currentAdPosition + adBreakDuration);
        }

        if (mVideoContent.isLiveVideo()) {
            // For live content the ad bar is hidden again on every tick.
            mVideoPlayerActivityListener.onAdBreaks(adBreakIndex, currentAdPosition, timeLeftSeconds, mLiveStreamAdBreaks);
            mAdControlsBar.hideControls();
        } else {
            mVideoPlayerActivityListener.onAdBreaks(adBreakIndex, currentAdPosition, timeLeftSeconds, mVideoStream.getAdBreaks());
        }

        // Whole seconds into the break: the position in seconds minus the break start, cut down by
        // longValue, so 312 and 300.0 give 12. It is sent only when that second changes.
        Long mediaPositionSeconds = Double.valueOf(DateUtils.millisToSeconds(currentAdPosition) - adBreak.getStartTime()).longValue();
        if (mNielsenOldPlayHeadPosition != mediaPositionSeconds) {
            mNielsenOldPlayHeadPosition = mediaPositionSeconds;
            AnalyticsManager.setNielsenPlayhead(DateUtils.secondsToMillis(mediaPositionSeconds));
        }

        mAdControlsBar.setCurrentTime(adBreakDuration - timeLeftInAd);

        hideProgress();

        // Ad ticks feed the playhead logic too, so periodic pings keep their schedule during ads.
        onPlayheadUpdated(currentAdPosition, mVideoDuration);
    }

    @Override
    public void onCaptioningChanged(List<Cue> cues) {
        String cueString = "";
        for (Cue cue : cues) {
            if (!cueString.isEmpty()) {
                cueString += " | ";
            }

            cueString += cue.text;
        }

        String.format("onCaptioningChange - cues: %s", cueString);
        // The cues always reach the layout; whether they show depends on the layout's visibility,
        // which the captions toggle sets.
        mSubtitles.setCues(cues);
    }

    @Override
    public void onPlaybackError(Exception error) {
        String.format("onError: %s", error.getMessage());
        hideProgress();

        // Errors from the analytics calls are swallowed so the activity is still told about the
        // playback error.
        try {
            PlayerStateManager playerStateManager = AnalyticsManager.getPlayerStateManager();
            if (playerStateManager != null) {
                playerStateManager.sendError(error.getMessage(), Client.ErrorSeverity.FATAL);
            }

            AnalyticsManager.reportConvivaError(error.getMessage());
        } catch (Exception e) {
            // do nothing
        }

        mVideoPlayerActivityListener.onError(error.getMessage());
    }

    @Override
    public void onFormatChanged(Format format) {
        // Report the duration and the current bitrate to Conviva
        try {
            if (format != null) {
                PlayerStateManager pski = AnalyticsManager.getPlayerStateManager();
                if (pski != null) {
                    // The content duration is sent in whole seconds, and the bitrate, which the
                    // format gives in bits per second, is divided by 1000, so 2500000 becomes 2500
                    // kbps.
                    pski.setDuration((int) (mVideoDurationInCT / SECOND_IN_MILLISECONDS));
                    pski.setBitrateKbps((int) (format.bitrate / SECOND_IN_MILLISECONDS));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onVideoSizeChanged2(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
        String.format("onVideoSizeChanged(%d, %d, %d, %f)", width, height, unappliedRotationDegrees, pixelWidthHeightRatio);

        // Keep the video's aspect ratio on screen
        mVideoFrame.setAspectRatio(height == 0 ? 1 : (width * pixelWidthHeightRatio) / height);
    }

    @Override
    public final void logMessage(String message) {
        AnalyticsManager.sendNielsenValue(message);
    }

    /**
     * Reports its error only while mErrorTimeoutHandler is set, so clearing that field cancels a
     * pending report.
     */
    private final class ErrorTimeoutRunnable implements Runnable {
        private String mError;

        public ErrorTimeoutRunnable(String error) {
            mError = error;
        }

        @Override
        public final void run() {
            if (mErrorTimeoutHandler != null) {
                reportPlayerError(mError);
            }
        }
    }
}
