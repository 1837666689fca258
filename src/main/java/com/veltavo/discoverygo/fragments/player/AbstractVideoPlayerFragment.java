/*
 * Hosts a video player that gets its content through the subclass's fetchVideoData and shows
 * either a local or a Chromecast child player in one container, depending on whether casting is
 * active. onCreate reads a parcelled view model from the arguments and validates it. onResume
 * starts a load through onComplete whenever data is not yet marked loaded, and onPause cancels
 * pending loaders in that state. After a successful load the fragment registers a cast consumer
 * that swaps players on connect and reloads on disconnect, and it starts a keep-alive loop that
 * runs once per second through a Handler. Playback calls such as setPlaying and getCurrentPosition
 * go to whichever child player is active.
 */
package com.veltavo.discoverygo.fragments.player;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.veltavo.discoverygo.base.SimpleCallback;
import com.veltavo.discoverygo.enums.ErrorCode;
import com.veltavo.discoverygo.controls.api.SignInRequiredException;
import com.veltavo.discoverygo.chromecast.DiscoveryCastManager;
import com.veltavo.discoverygo.fragments.BaseDiscoveryFragment;
import com.veltavo.discoverygo.fragments.chromecast.LocalVideoPlayerFragment;
import com.veltavo.discoverygo.fragments.chromecast.VideoPlayerChromecastFragment;
import com.veltavo.discoverygo.fragments.player.contract.VideoPlayerController;
import com.veltavo.discoverygo.loaders.ContentLoader2;
import com.veltavo.discoverygo.models.api.Video;
import com.veltavo.discoverygo.models.api.VideoStream;
import com.veltavo.discoverygo.models.api.interfaces.IVideoContentModel;
import com.veltavo.discoverygo.models.views.videoplayer.IVideoPlayerViewModel;
import com.veltavo.discoverygo.player.PlaybackListener;
import com.veltavo.discoverygo.util.DateUtils;
import com.veltavo.discoverygo.util.TagUtils;
import com.veltavo.scigo.R;
import com.google.android.libraries.cast.companionlibrary.cast.callbacks.VideoCastConsumer;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class AbstractVideoPlayerFragment extends BaseDiscoveryFragment implements SimpleCallback {

    /**
     * Built from the runtime class, so each subclass gets its own tag.
     */
    String TAG = TagUtils.getTag(this.getClass());
    public PlaybackListener mVideoPlayerActivityListener;

    /**
     * Not assigned in this class; the two player builders, the keep-alive loop and the error paths
     * read these fields after a load.
     */
    public IVideoContentModel mVideoContent;
    public VideoStream mVideoStream;

    /**
     * releaseTasks cancels both loaders and nulls them, so any reference held here belongs to the
     * current load only.
     */
    public ContentLoader2 mVideoStreamTask;
    protected ContentLoader2 mVideoContentTask;

    protected IVideoPlayerViewModel mVideoPlayerViewModel;

    private VideoCastConsumer mVideoCastConsumer;

    /**
     * Starts true. DataLoadCallback.onLoaded clears it when it switches to the local player, and a
     * Chromecast disconnect sets it true again.
     */
    boolean mStartLocalPlayerAfterDisconnectFromChromecast = true;

    // Local/Chromecast Video Fragments
    private LocalVideoPlayerFragment mLocalVideoPlayerViewFragment;
    private VideoPlayerChromecastFragment mChromecastVideoPlayerViewFragment;

    // Refresh logic
    private Handler mKeepAliveHandler;
    /**
     * Runs once per second from the moment a load completes until onDestroyView clears the
     * handler.
     */
    private Runnable mKeepAliveRunnable = new Runnable() {
        @Override
        public void run() {
            // While casting non-live content, each tick reports the cast position and duration to
            // the activity; the cast to Video throws if the content is another IVideoContentModel
            // type.
            if (DiscoveryCastManager.getInstance() != null && DiscoveryCastManager.getInstance().isCasting()
                    && !mVideoContent.isLiveVideo()) {
                mVideoPlayerActivityListener.onVideoStart(
                        DiscoveryCastManager.getInstance().getCurrentMediaPosition(),
                        DiscoveryCastManager.getInstance().getMediaDuration(), (Video) mVideoContent,
                        PlaybackListener.PlaybackEvent.UNKNOWN);
            }

            // An expiry timestamp of 0 means the stream has no expiry, so the remaining-time check
            // is skipped.
            if (mVideoStream != null && mVideoStream.getExpiryTimestamp() != 0) {
                long currentTimestamp = System.currentTimeMillis();
                long secondsLeft = DateUtils.millisToSeconds(mVideoStream.getExpiryTimestamp() - currentTimestamp);

                if (secondsLeft <= 10) {
                    new StringBuilder("runKeepAlive: mKeepAliveIsUpdating: ").append(mKeepAliveIsUpdating.get());
                    new StringBuilder("runKeepAlive: mKeepAliveForceCheck: ").append(mKeepAliveForceCheck.get());
                }

                // A forced check is dropped once an update is already in progress, so both flags
                // are not left set together.
                if (mKeepAliveForceCheck.get() && mKeepAliveIsUpdating.get()) {
                    mKeepAliveForceCheck.set(false);
                }
            }

            // Reposts itself only while a handler exists, so nulling mKeepAliveHandler ends the
            // loop after the current tick.
            if (mKeepAliveHandler != null) {
                mKeepAliveHandler.postDelayed(this, 1000);
            }
        }
    };
    /**
     * Package-private so that DataLoadCallback can clear it when a reload finishes.
     */
    AtomicBoolean mKeepAliveIsUpdating = new AtomicBoolean(false);
    private AtomicBoolean mKeepAliveForceCheck = new AtomicBoolean(false);

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The owning activity must implement PlaybackListener; otherwise attaching fails with
            // a ClassCastException that names the activity.
            mVideoPlayerActivityListener = (PlaybackListener) activity;
        } catch (ClassCastException classCastException) {
            throw new ClassCastException(activity.toString() + " must implement IVideoPlayerActivityListener");
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each failure path (missing arguments, missing view model, failed validation) shows a
        // tracked VIDEO_PLAYER_ERROR and returns early.
        Bundle fragInitBundle = getArguments();

        // Get the IVideoPlayerViewModel from the Bundle of arguments passed in on view creation
        if (fragInitBundle != null) {
            mVideoPlayerViewModel = fragInitBundle.getParcelable("video_player_view_model");
            if (mVideoPlayerViewModel != null) {
                try {
                    mVideoPlayerViewModel.validate();
                } catch (Exception e) {
                    showAndTrackErrorView(ErrorCode.VIDEO_PLAYER_ERROR, e.getMessage());
                    return;
                }
            } else {
                showAndTrackErrorView(ErrorCode.VIDEO_PLAYER_ERROR,
                        "Video player view model bundle is null or empty");
                return;
            }
        } else {
            showAndTrackErrorView(ErrorCode.VIDEO_PLAYER_ERROR, "Empty or invalid bundle provided to vod video player!");
            return;
        }
    }

    @Override
    protected View onCreateDelegateView(LayoutInflater inflater, @Nullable final ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container.
        return inflater.inflate(R.layout.fragment_video_player, container, false);
    }

    @Override
    public void onDestroyView() {
        // Unregisters the cast consumer first, so connection events can no longer swap players or
        // start a reload after the view is gone.
        if (mVideoCastConsumer != null) {
            DiscoveryCastManager.getInstance().removeVideoCastConsumer(mVideoCastConsumer);
        }

        releaseTasks();
        if (mKeepAliveHandler != null) {
            // Drops any pending tick before the handler is nulled, which stops the runnable from
            // reposting.
            mKeepAliveHandler.removeCallbacks(mKeepAliveRunnable);
        }
        mKeepAliveHandler = null;
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();

        // Loaders are cancelled only while a load is unfinished; onResume then starts the load
        // again.
        if (!isFragmentDataLoaded()) {
            releaseTasks();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Restarts a load that onPause cancelled, or one that has not yet succeeded.
        if (!isFragmentDataLoaded()) {
            onComplete();
        }
    }

    private void releaseTasks() {
        if (mVideoContentTask != null) {
            mVideoContentTask.cancel();
            mVideoContentTask = null;
        }

        if (mVideoStreamTask != null) {
            mVideoStreamTask.cancel();
            mVideoStreamTask = null;
        }
    }

    /**
     * Final so the load sequence stays fixed: cancel old loaders, show the loader, mark data as
     * not loaded, then fetch. Both onResume and SimpleCallback callers come through here.
     */
    @Override
    public final void onComplete() {
        releaseTasks();
        showLoaderView();
        setIsFragmentDataLoaded(false);
        fetchVideoData(new DataLoadListener() {
            @Override
            public void onLoaded() {
                onFragmentDataLoaded();
            }

            @Override
            public void onLoadFailed(Exception e) {
                // A sign-in failure goes to session invalidation instead of the error view.
                if (e instanceof SignInRequiredException) {
                    onSessionInvalidated();
                } else {
                    showAndTrackErrorView(ErrorCode.VIDEO_PLAYER_ERROR, e.getMessage(), null,
                            mVideoContent == null ? null : mVideoContent.getName());
                }
            }

            @Override
            public void onForbidden(String assetId, String networkCode) {
                // Asset and network codes go to the tracked error as attributes, and the content
                // name is sent with them.
                Map<String, String> attributes = new HashMap<>();
                attributes.put("assetID", assetId);
                attributes.put("networkCode", networkCode);
                String message = getContext().getString(R.string.error_unauthorized_title);
                showAndTrackErrorView(ErrorCode.STREAM_FORBIDDEN_ERROR, message, attributes, mVideoContent.getName());
            }
        });
    }

    @Override
    protected void onFragmentDataLoaded() {
        // Picks the player from the cast state at the moment the load completes;
        // VideoPlayerCastConsumer handles later changes.
        if (DiscoveryCastManager.getInstance().isCasting()) {
            showChromecastPlayer();
        } else {
            showLocalPlayer();
        }

        // A reload replaces the consumer of the previous load, so only one stays registered until
        // onDestroyView.
        if (mVideoCastConsumer != null) {
            DiscoveryCastManager.getInstance().removeVideoCastConsumer(mVideoCastConsumer);
        }
        mVideoCastConsumer = new VideoPlayerCastConsumer(this);
        DiscoveryCastManager.getInstance().addVideoCastConsumer(mVideoCastConsumer);

        // Marked loaded before the view is shown, so a later onPause leaves loaders alone and
        // onResume skips reloading.
        setIsFragmentDataLoaded(true);
        showContentView();

        // Keep-alive ticks start one second after the load.
        mKeepAliveHandler = new Handler();
        mKeepAliveHandler.postDelayed(mKeepAliveRunnable, 1000);

        // Tells the activity about the stream that the new player is using.
        mVideoPlayerActivityListener.onStreamChanged(mVideoStream);
    }

    protected abstract void fetchVideoData(DataLoadListener listener);

    private void removeVideoPlayerFragments() {
        // Skipped once the activity is destroyed. commitAllowingStateLoss lets the removal go
        // through even after the state has been saved.
        if (!isActivityDestroyed()) {
            if (mLocalVideoPlayerViewFragment != null) {
                try {
                    getChildFragmentManager().beginTransaction().remove(mLocalVideoPlayerViewFragment)
                            .commitAllowingStateLoss();
                    mLocalVideoPlayerViewFragment = null;
                } catch (IllegalStateException e) {
                }
            }
            if (mChromecastVideoPlayerViewFragment != null) {
                getChildFragmentManager().beginTransaction().remove(mChromecastVideoPlayerViewFragment)
                        .commitAllowingStateLoss();
                mChromecastVideoPlayerViewFragment = null;
            }
        }
    }

    /**
     * The Chromecast player wins when both references are set; the result is null when neither is.
     */
    public final VideoPlayerController getActivePlayerFragment() {
        return mChromecastVideoPlayerViewFragment != null
                ? mChromecastVideoPlayerViewFragment : mLocalVideoPlayerViewFragment;
    }

    final void showLocalPlayer() {
        removeVideoPlayerFragments();
        setLastVideoClicked(mVideoContent);
        // Any earlier child player is removed first, and replace puts this player in
        // R.id.container_video_player.
        mLocalVideoPlayerViewFragment = LocalVideoPlayerFragment
                .newInstance(mVideoContent, mVideoStream, mVideoPlayerViewModel);
        getChildFragmentManager().beginTransaction()
                .replace(R.id.container_video_player, mLocalVideoPlayerViewFragment)
                .commitAllowingStateLoss();
    }

    final void showChromecastPlayer() {
        removeVideoPlayerFragments();
        // The Chromecast player gets only the content and stream through its arguments, not the
        // view model that the local player receives.
        VideoPlayerChromecastFragment chromecastFragment = new VideoPlayerChromecastFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("video_content", mVideoContent);
        bundle.putParcelable("video_stream", mVideoStream);
        chromecastFragment.setArguments(bundle);
        mChromecastVideoPlayerViewFragment = chromecastFragment;
        getChildFragmentManager().beginTransaction()
                .replace(R.id.container_video_player, mChromecastVideoPlayerViewFragment)
                .commitAllowingStateLoss();
    }

    public final long getCurrentPosition() {
        // Reports 0 when no player is active.
        return getActivePlayerFragment() != null ? getActivePlayerFragment().getPosition() : 0;
    }

    /**
     * While disabled, the player's view is disabled too, so its controls stay as they are.
     */
    public final void setControlsEnabled(boolean enabled) {
        if (getView() != null) {
            getView().setEnabled(enabled);
        }
    }

    public final void setPlaying(boolean playing) {
        if (getActivePlayerFragment() != null) {
            // Does nothing when no player is active.
            if (playing) getActivePlayerFragment().resumePlayback(); else getActivePlayerFragment().pausePlayback();
        }
    }

    /**
     * Reports true when no player is active; otherwise returns the active player's isLocalPlayer
     * value.
     */
    public final boolean isLocalPlayer() {
        return getActivePlayerFragment() != null ? getActivePlayerFragment().isLocalPlayer() : true;
    }

    /**
     * fetchVideoData implementations report their result through these callbacks; onForbidden
     * carries the asset and network codes for error tracking.
     */
    public interface DataLoadListener {

        void onLoaded();

        void onLoadFailed(Exception e);

        void onForbidden(String assetId, String networkCode);
    }
}
