package com.veltavo.discoverygo.chromecast;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.veltavo.discoverygo.chromecast.models.CustomReceiverData;
import com.veltavo.discoverygo.async.AppPreferences;
import com.veltavo.discoverygo.async.AuthManager;
import com.veltavo.discoverygo.util.DeferredHandler;
import com.veltavo.discoverygo.util.TagUtils;
import com.veltavo.discoverygo.models.api.Caption;
import com.veltavo.discoverygo.models.api.VideoStream;
import com.veltavo.discoverygo.models.api.enums.RelEnum;
import com.veltavo.discoverygo.models.api.interfaces.IVideoContentModel;
import com.google.android.gms.cast.ApplicationMetadata;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.cast.MediaTrack;
import com.google.android.gms.common.images.WebImage;
import com.google.android.libraries.cast.companionlibrary.cast.VideoCastManager;
import com.google.android.libraries.cast.companionlibrary.cast.exceptions.CastException;
import com.google.android.libraries.cast.companionlibrary.cast.exceptions.NoConnectionException;
import com.google.android.libraries.cast.companionlibrary.cast.exceptions.TransientNetworkDisconnectionException;
import com.google.android.libraries.cast.companionlibrary.remotecontrol.VideoIntentReceiver;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Manager for handling app-specific idiosyncrasies with the Chromecast SDK (wrapper of the Google Cast Companion Library)
 */
public class DiscoveryCastManager extends VideoCastManager {

    private static final String TAG = TagUtils.getTag(DiscoveryCastManager.class);
    private static final Class TARGET_CAST_INTENT_ACTIVITY = ChromecastInterceptIntentActivity.class;
    private static final long CLOSED_CAPTION_MEDIA_TRACK_ID = 0;

    private static DiscoveryCastManager mCastManager;

    private ApplicationMetadata mAppMetadata;
    private String mApplicationStatus, mSessionId;
    private boolean mWasLaunched;

    private final DeferredHandler mVideoLauncherHandler = new DeferredHandler();
    private final Handler mUIHandler = new Handler(Looper.getMainLooper());
    private VideoLoader mCurrentVideoLoader;

    /**
     * Accessor to modify the application id
     */
    public void setApplicationId(String applicationId) {
        mApplicationId = applicationId;
    }

    /**
     * Synchronized so that concurrent first calls cannot build two managers or register the
     * receiver twice.
     */
    public static synchronized DiscoveryCastManager initialize(Context context) {
        if (mCastManager == null) {
            /* Setup the various handlers overridden from the companion library (hackish, but ultimately works...) */
            IntentFilter mediaHandlerFilter = new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
            mediaHandlerFilter.addAction(Intent.ACTION_MEDIA_BUTTON);
            mediaHandlerFilter.addAction("com.google.android.libraries.cast.companionlibrary.action.toggleplayback");
            mediaHandlerFilter.addAction("com.google.android.libraries.cast.companionlibrary.action.stop");
            // Registered once per process with the given context, because this whole block runs
            // only while the singleton is still null.
            context.registerReceiver(new VideoIntentReceiver(), mediaHandlerFilter);

            /* Initialize our modified manager; provide a sane default receiver if we encounter an error */
            try {
                // A failure here is retried once with the fallback receiver id, which is also
                // persisted so later launches use it.
                mCastManager = new DiscoveryCastManager(context, AppPreferences.getChromecastReceiverId(context), TARGET_CAST_INTENT_ACTIVITY, "urn:x-cast:com.discoverygo.cast");
            } catch (Exception ex) {
                /* Fall back to the default receiver id */
                ex.getMessage();
                AppPreferences.setChromecastReceiverId(context, "YOUR_CAST_APP_ID");
                mCastManager = new DiscoveryCastManager(context, AppPreferences.getChromecastReceiverId(context), TARGET_CAST_INTENT_ACTIVITY, "urn:x-cast:com.discoverygo.cast");
            }

            /* Attempt to set the cast manager instance property */
            try {
                // The companion library keeps its own singleton in this private field; pointing it
                // at this subclass makes library code that fetches the instance get this object
                // instead of a second manager.
                Field instanceField = VideoCastManager.class.getDeclaredField("sInstance");
                boolean instanceFieldAccess = instanceField.isAccessible();
                instanceField.setAccessible(true);
                instanceField.set(mCastManager, mCastManager);
                // Restores the field's previous accessibility so the reflective change does not
                // outlive this call.
                instanceField.setAccessible(instanceFieldAccess);
            } catch (NoSuchFieldException | SecurityException | IllegalArgumentException | IllegalAccessException | IllegalStateException e) {
                String.format("Failed to set instance variable via reflection; setting via initializer (may cause issues): %s", e.getMessage());
                // Reached only when the reflective write fails; the library then holds its own
                // separate instance alongside this one.
                VideoCastManager.initialize(context, "YOUR_CAST_APP_ID", TARGET_CAST_INTENT_ACTIVITY, null);
            }

            /* Setup all features that we want active */
            mCastManager.enableFeatures(62);
        }

        return mCastManager;
    }

    /**
     * Returns null until initialize has run at least once.
     */
    public static DiscoveryCastManager getInstance() {
        return mCastManager;
    }

    private DiscoveryCastManager(Context context, String applicationId, Class<?> targetActivity, String namespace) {
        super(context, applicationId, targetActivity, namespace);
    }

    /**
     * Provides a means of determining if casting (or attempting to cast) is possible with
     * detected devices (simple wrapper for store method; possibly check connection status)
     * @return <LI><b>true</b> - casting is possible (devices available, casting/connecting)</LI>
     * <LI><b>false</b> - casting is impossible with current devices</LI>
     */
    public boolean canCast() {
        // Requires both the library's route check and a non-empty route list on the media router;
        // a null router yields false rather than throwing.
        return isAnyRouteAvailable() && mMediaRouter != null && mMediaRouter.getRoutes() != null && mMediaRouter.getRoutes().size() > 0;
    }

    /**
     * Provides a means of determining if casting or connecting to a device is currently taking place
     * @return <LI><b>true</b> - actively casting or connecting to a device</LI>
     * <LI><b>false</b> - neither casting nor connecting to a device</LI>
     */
    public boolean isCasting() {
        // Connecting counts as casting, so callers treat a session in progress the same as an
        // established one.
        return canCast() && (isConnected() || isConnecting());
    }

    /**
     * Provides a wrapper for {@link #isCasting()} if we need to know truly on the UI thread
     * @return boolean indicative of whether we're casting or not
     */
    public boolean postIsCasting() {
        final class BooleanHolder { boolean bool = false; }
        final BooleanHolder wrapper = new BooleanHolder();
        // The latch starts at one, so await blocks until the posted runnable has stored its result.
        final CountDownLatch latch = new CountDownLatch(1);

        mUIHandler.post(new Runnable() {
            @Override
            public void run() {
                // Runs on the main looper, so the result reflects a check made on the UI thread.
                try {
                    wrapper.bool = isCasting();
                } finally {
                    latch.countDown();
                }
            }
        });
        try { latch.await(); } catch (InterruptedException ignored) {}

        return wrapper.bool;
    }

    /**
     * Determines if the media player is in a state where it "can" receive a request to play a video
     * @return <LI><b>true</b> - we're in a state where a video can be cast</LI>
     * <LI><b>false</b> - we're in a state where a video cannot be cast</LI>
     */
    public boolean isReadyToCast() {
        boolean isReady = false;
        if (getRemoteMediaPlayer() != null) {
            switch (getPlaybackStatus()) {
                case MediaStatus.PLAYER_STATE_IDLE:
                    // Only an error idle reason sets the flag here, but there is no break after
                    // this inner switch, so every idle state falls through to the cases below and
                    // ends up true.
                    switch (getIdleReason()) {
                        case MediaStatus.IDLE_REASON_ERROR:
                            isReady = true;
                            break;
                        case MediaStatus.IDLE_REASON_CANCELED:
                        case MediaStatus.IDLE_REASON_FINISHED:
                            break;
                        case MediaStatus.IDLE_REASON_INTERRUPTED:
                        case MediaStatus.IDLE_REASON_NONE:
                            break;
                    }
                case MediaStatus.PLAYER_STATE_PAUSED:
                case MediaStatus.PLAYER_STATE_PLAYING:
                case MediaStatus.PLAYER_STATE_BUFFERING:
                    isReady = true;
                    break;
                default:
                    break;
            }
        }

        return isReady;
    }

    /**
     * Primarily used to determine if the provided content is currently playing
     * @param videoContentModel The video content model to compare
     * @return <LI><b>true</b> - the content model provided is currently playing</LI>
     * <LI><b>false</b> - the content model is not currently playing or nothing is playing</LI>
     */
    public boolean isCurrentlyPlaying(IVideoContentModel videoContentModel) {
        boolean isCurrentlyPlaying = false;

        // Comparison uses the receiver's custom data, so media loaded without custom data never
        // matches.
        if (isCasting() && isRemoteMediaPlaying()) {
            try {
                JSONObject customData = getMediaStatus().getMediaInfo().getCustomData();
                if (customData != null) {
                    CustomReceiverData cd = CustomReceiverData.createFromJsonObject(customData);
                    String.format("isCurrentlyPlaying(customData): %s", cd.toString());
                    CustomReceiverData crd = CustomReceiverData.createFromContentModel(videoContentModel);
                    String.format("isCurrentlyPlaying(contentReceiverData): %s", crd.toString());
                    // Both sides are built by CustomReceiverData, so equality depends on how that
                    // class defines equals.
                    isCurrentlyPlaying = crd.equals(cd);
                    String.format("isCurrentlyPlaying(): %s", isCurrentlyPlaying);
                }
            } catch (Exception ex) {
                String.format("Failed to compare currently playing media with provided models: %s", ex.getMessage());
            }
        }

        return isCurrentlyPlaying;
    }

    /**
     * Cancels any pending load and schedules loading of the provided video on the cast device
     */
    public synchronized void loadVideo(VideoStream videoStream, IVideoContentModel videoContentModel) {
        /* Reset our handler before posting our new runnable */
        synchronized (mVideoLauncherHandler.mHandlerCreatedLock) {
            if (!mVideoLauncherHandler.mRunAfterCreated.isEmpty()) {
                mVideoLauncherHandler.mRunAfterCreated.clear();
            }
            if (mVideoLauncherHandler.mHandler != null) {
                mVideoLauncherHandler.mHandler.removeCallbacksAndMessages(null);
            }
        }

        /* Clear out the current media session and prepare to load a new one */
        stop();
        if (mCurrentVideoLoader != null) {
            // A loader already running checks this flag between retries and skips sending its load
            // command.
            mCurrentVideoLoader.isCancelled = true;
        }
        // Zero delay: the loader is queued to run as soon as the handler thread gets to it.
        mVideoLauncherHandler.postAtTime(mCurrentVideoLoader = new VideoLoader(videoStream, videoContentModel), SystemClock.uptimeMillis() + 0);
    }

    /**
     * Used to build a {@link MediaInfo} object from the provided {@link VideoStream} and {@link IVideoContentModel}
     * @param videoStream The concrete video stream being used
     * @param videoContentModel The video content model being used
     * @return The MediaInfo container with captions supplied where appropriate &amp; available
     */
    private MediaInfo buildMediaInfo(VideoStream videoStream, IVideoContentModel videoContentModel) throws JSONException {
        int streamType = MediaInfo.STREAM_TYPE_BUFFERED;
        String streamUrl;
        CustomReceiverData crd = CustomReceiverData.createFromContentModel(videoContentModel);
        List<MediaTrack> mediaTracks = new ArrayList<>();

        // Live streams use the plain URL and an optional VTT side track; on-demand streams use the
        // SSDAI URL, embedded CEA-608 captions and an auth token in the custom data.
        if (videoContentModel.isLiveVideo()) {
            streamType = MediaInfo.STREAM_TYPE_LIVE;
            streamUrl = videoStream.getStreamUrl();
            try {
                Caption closedCaption = videoStream.getCaptionByType(Caption.CaptionFileType.VTT);
                if (closedCaption != null && closedCaption.getFileType() != Caption.CaptionFileType.UNKNOWN) {
                    // Both branches use the same track id, which is the id toggleClosedCaptions
                    // activates.
                    mediaTracks.add(new MediaTrack.Builder(CLOSED_CAPTION_MEDIA_TRACK_ID, MediaTrack.TYPE_TEXT)
                            .setContentType("text/vtt")
                            .setContentId(closedCaption.getFileUrl())
                            .setLanguage(closedCaption.getFileLang())
                            .setName("Closed Captions").build());
                    toggleClosedCaptions(true);
                }
            } catch (Exception ex) { String.format("Error building CC media track: %s", ex.getMessage()); }
        } else {
            streamUrl = videoStream.getSsdaiStreamUrl();
            crd.setStreamApiUrl(videoContentModel.getSsdaiPlayLinkTemplate())
                    .setAuthToken(AuthManager.getInstance().mEntitlementToken.getAccessToken());
            mediaTracks.add(new MediaTrack.Builder(CLOSED_CAPTION_MEDIA_TRACK_ID, MediaTrack.TYPE_TEXT)
                    .setContentType("text/cea-608")
                    .setLanguage("en")
                    .setName("Closed Captions").build());
            toggleClosedCaptions(true);
        }
        String.format("buildMediaInfo: %s", crd.toString());

        return new MediaInfo.Builder(streamUrl)
                .setStreamType(streamType)
                .setContentType("application/x-mpegURL")
                .setStreamDuration(videoStream.convertContentTimeToStreamTimeInMs(videoContentModel.getDurationMilliseconds()))
                .setMetadata(getMetadata(videoContentModel))
                .setMediaTracks(mediaTracks)
                .setCustomData(crd.toJSONObject()).build();
    }

    /**
     * Used to either enable or disable the display of closed captions
     * @param enabled {boolean} representing whether we want closed captions enabled or not
     */
    public void toggleClosedCaptions(boolean enabled) {
        String.format("toggleClosedCaptions(%b)", enabled);
        if (enabled) {
            // Selects only the single caption track; an empty array turns every track off.
            setActiveTrackIds(new long[]{CLOSED_CAPTION_MEDIA_TRACK_ID});
        } else {
            setActiveTrackIds(new long[0]);
        }
    }

    private MediaMetadata getMetadata(IVideoContentModel videoContentModel) {
        MediaMetadata mediaMetadata = new MediaMetadata(MediaMetadata.MEDIA_TYPE_TV_SHOW);
        // The token is appended to each image URL as a query parameter, so the image URLs are
        // expected to already contain a query string.
        String accessToken = "&access_token=" + AuthManager.getInstance().mEntitlementToken.getAccessToken();

        mediaMetadata.putString(MediaMetadata.KEY_TITLE, videoContentModel.getTitle());
        mediaMetadata.putString(MediaMetadata.KEY_SUBTITLE, videoContentModel.getSubTitle());

        if (videoContentModel.isLiveVideo()) {
            String networkLogoUrl = videoContentModel.getPrimaryNetwork().getLogoColorUrl();
            if (networkLogoUrl != null) {
                mediaMetadata.addImage(new WebImage(Uri.parse(networkLogoUrl + accessToken), 400, 400));
            }
        } else {
            String heroImageUrl = videoContentModel.getImageHref(RelEnum.IMAGE_16x9, 1920);
            String thumbImageUrl = videoContentModel.getImageHref(RelEnum.IMAGE_16x9, 200);
            if (heroImageUrl != null) {
                mediaMetadata.addImage(new WebImage(Uri.parse(heroImageUrl + accessToken), 1920, 1080));
            }
            if (thumbImageUrl != null) {
                // 200x112 keeps the 16:9 ratio of the 1920x1080 hero image at thumbnail width.
                mediaMetadata.addImage(new WebImage(Uri.parse(thumbImageUrl + accessToken), 200, 112));
            }
        }
        return mediaMetadata;
    }

    @Override
    public void togglePlayback() {
        try {
            super.togglePlayback();
        } catch (IllegalStateException | CastException | TransientNetworkDisconnectionException | NoConnectionException e) {
            String.format("Failed to toggle playback: %s", e.getMessage());
        }
    }

    @Override
    public void seek(int progress) {
        String.format("seek(%d)", progress);

        try {
            super.seek(progress);
        } catch (IllegalStateException | TransientNetworkDisconnectionException | NoConnectionException e) {
            String.format("Failed to seek to position %d: %s", progress, e.getMessage());
        }
    }

    @Override
    public void seekAndPlay(int progress) {
        String.format("seekAndPlay(%d)", progress);
        try {
            super.seekAndPlay(progress);
        } catch (IllegalStateException | TransientNetworkDisconnectionException | NoConnectionException e) {
            String.format("Failed to seek to %d and resume playback: %s", progress, e.getMessage());
        }
    }

    @Override
    public void play() {
        try {
            // Skips the call when the remote media is already playing.
            if (isRemoteMediaPlaying()) return;
            super.play();
        } catch (IllegalStateException | CastException | TransientNetworkDisconnectionException | NoConnectionException e) {
            String.format("Failed to play: %s", e.getMessage());
        }
    }

    @Override
    public void pause() {
        try {
            // Pauses only while playing; other states are left untouched.
            if (isRemoteMediaPlaying()) {
                super.pause();
            }
        } catch (IllegalStateException | CastException | TransientNetworkDisconnectionException | NoConnectionException e) {
            String.format("Failed to pause: %s", e.getMessage());
        }
    }

    @Override
    public void stop() {
        try {
            super.stop();
        } catch (IllegalStateException | CastException | TransientNetworkDisconnectionException | NoConnectionException e) {
            String.format("Failed to stop: %s", e.getMessage());
        }
    }

    @Override
    public long getMediaDuration() {
        // Returns 0 when the duration cannot be read; the position and remaining time getters
        // below do the same.
        long duration = 0;
        try {
            duration = super.getMediaDuration();
        } catch (IllegalStateException | TransientNetworkDisconnectionException | NoConnectionException e) {
            String.format("Failed to determine media duration: %s", e.getMessage());
        }

        return duration;
    }

    @Override
    public long getCurrentMediaPosition() {
        long mediaPosition = 0;

        try {
            mediaPosition = super.getCurrentMediaPosition();
        } catch (IllegalStateException | TransientNetworkDisconnectionException | NoConnectionException e) {
            String.format("Failed to determine media position: %s", e.getMessage());
        }

        return mediaPosition;
    }

    @Override
    public long getMediaTimeRemaining() {
        long remaining = 0;

        try {
            remaining = super.getMediaTimeRemaining();
        } catch (IllegalStateException | TransientNetworkDisconnectionException | NoConnectionException e) {
            String.format("Failed to determine media remaining time: %s", e.getMessage());
        }

        return remaining;
    }

    @Override
    public boolean isRemoteMediaPlaying() {
        boolean isPlaying = false;

        try {
            isPlaying = super.isRemoteMediaPlaying();
        } catch (IllegalStateException | TransientNetworkDisconnectionException | NoConnectionException e) {
            // Returns false when the state cannot be read, so callers see "not playing" while
            // disconnected.
            e.printStackTrace();
        }

        return isPlaying;
    }

    @Override
    public boolean isRemoteMediaPaused() {
        boolean isPaused = false;

        try {
            isPaused = super.isRemoteMediaPaused();
        } catch (IllegalStateException | TransientNetworkDisconnectionException | NoConnectionException e) {
            e.printStackTrace();
        }

        return isPaused;
    }

    @Override
    public boolean isMute() {
        boolean isMute = false;
        try {
            isMute = super.isMute();
        } catch (IllegalStateException | TransientNetworkDisconnectionException | NoConnectionException e) {
            String.format("Failed to determine mute status: %s", e.getMessage());
        }

        return isMute;
    }

    /**
     * Requests the current application status
     */
    public void requestStatus() {
        try {
            getRemoteMediaPlayer().requestStatus(mApiClient);
        } catch (Exception e) {
            String.format("Failed to send status request: %s", e.getMessage());
        }
    }

    /**
     * Convenience method for showing the system volume control panel
     */
    public void showVolumeControls(Context context) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        /* Below operations will, of course, not actually change the system volume;
         * they're just cheesy means of giving us access to the system volume control widget */
        audioManager.adjustSuggestedStreamVolume(
                AudioManager.ADJUST_SAME, AudioManager.USE_DEFAULT_STREAM_TYPE, AudioManager.FLAG_SHOW_UI);
    }

    @Override
    public MediaInfo getRemoteMediaInformation() {
        MediaInfo mediaInfo = null;
        try {
            mediaInfo = super.getRemoteMediaInformation();
        } catch (TransientNetworkDisconnectionException | NoConnectionException e) {
            String.format("Failed to get remote media information: %s", e.getMessage());
        }

        return mediaInfo;
    }

    @Override
    protected void onApplicationConnected(ApplicationMetadata appMetadata, String applicationStatus, String sessionId, boolean wasLaunched){
        super.onApplicationConnected(appMetadata, applicationStatus, sessionId, wasLaunched);

        try {
            String.format("onApplicationConnected(%s, %s, %s, %s)", appMetadata.toString(), applicationStatus, sessionId, wasLaunched);
        }catch (Exception ex ){
            ex.getMessage();
        }

        mAppMetadata = appMetadata;
        mApplicationStatus = applicationStatus;
        mSessionId = sessionId;
        // Kept so reconnectMediaChannel can replay this callback later with the same session
        // values.
        mWasLaunched = wasLaunched;
    }

    /**
     * Tears down device state and replays the last connection callback to rebuild the media
     * channel; before any connection the stored values are all null or false.
     */
    public void reconnectMediaChannel(){
        onDeviceUnselected();
        onApplicationConnected(mAppMetadata, mApplicationStatus, mSessionId, mWasLaunched);
    }

    /**
     * Runnable that will attempt to load the video immediately, but retry once a second for up to 10 tries
     * if we aren't ready yet
     */
    private class VideoLoader implements Runnable {

        private final VideoStream videoStream;
        private final IVideoContentModel videoContentModel;
        private final int maxTryCount = 10;
        private boolean isCancelled = false;
        private int tryCount = 0;

        private VideoLoader(VideoStream stream, IVideoContentModel model) {
            videoStream = stream;
            videoContentModel = model;
        }

        /**
         * Blocks the handler thread for up to about ten seconds while it waits, one second per
         * try.
         */
        @Override
        public void run() {
            /* Keep trying to start video while we aren't yet "ready", up until a max limit */
            while (!postIsCasting() && !isReadyToCast() && tryCount++ < maxTryCount) {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException ignored) { }
                if (isCancelled) {
                    break;
                }
            }

            if (!isCancelled) {
                String.format("Sending load command for {%s +, %s", videoStream.toString(), videoContentModel.toString());

                try {
                    MediaInfo mediaInfo = buildMediaInfo(videoStream, videoContentModel);
                    // The resume position is converted to stream time and narrowed to int, the
                    // type loadMedia takes.
                    int startAt = (int) videoStream.convertContentTimeToStreamTimeInMs(videoContentModel.getResumePositionMilliseconds());
                    if (startAt != 0) {
                        String.format("Resuming playback at %dms", startAt);
                    }
                    // Autoplay is on, so playback starts at the given position as soon as loading
                    // succeeds.
                    loadMedia(mediaInfo, true, startAt);
                } catch (TransientNetworkDisconnectionException | NoConnectionException | JSONException e) {
                    String.format("Failed to load media: %s", e.getMessage());
                }
            }
        }
    }
}
