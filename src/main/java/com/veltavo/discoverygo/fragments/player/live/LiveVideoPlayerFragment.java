/*
 * Loads a live stream in two chained requests: it resolves the live stream from the view model's
 * self href, then loads the playable video stream from its SSDAI play link. The results go into
 * the inherited mVideoContent and mVideoStream fields and are reported to the host activity's
 * listeners before DataLoadListener.onLoaded is called. The host activity must implement
 * LiveStreamListener, or onAttach throws. Both loaders are created once and reused on later
 * fetches.
 */
package com.veltavo.discoverygo.fragments.player.live;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.playback.errors.NonPlayableException;
import com.veltavo.discoverygo.activities.BaseDiscoveryActivity;
import com.veltavo.discoverygo.data.loaders.base.TaskCallback;
import com.veltavo.discoverygo.controls.api.SignInRequiredException;
import com.veltavo.discoverygo.controls.errors.api.ApiErrorException;
import com.veltavo.discoverygo.fragments.player.AbstractVideoPlayerFragment;
import com.veltavo.discoverygo.fragments.player.listeners.LiveStreamListener;
import com.veltavo.discoverygo.loaders.ContentLoader2;
import com.veltavo.discoverygo.models.api.LiveStream;
import com.veltavo.discoverygo.models.api.VideoStream;
import com.veltavo.discoverygo.models.views.videoplayer.LiveVideoPlayerViewModel;
import com.veltavo.discoverygo.util.TagUtils;

public final class LiveVideoPlayerFragment extends AbstractVideoPlayerFragment {

    /**
     * Tag is derived from the runtime class, so logs show this concrete fragment.
     */
    final String                  TAG                                = TagUtils.getTag(getClass());
    LiveStreamListener mLiveVideoPlayerActivityListener;

    /**
     * The view model is stored in the fragment arguments under "video_player_view_model", so
     * Android keeps it when it recreates the fragment.
     */
    public static LiveVideoPlayerFragment newInstance(LiveVideoPlayerViewModel viewModel) {
        LiveVideoPlayerFragment fragment = new LiveVideoPlayerFragment();
        Bundle args = new Bundle();
        args.putParcelable("video_player_view_model", viewModel);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * A null view model comes back as null, and a view model of any other type throws
     * ClassCastException.
     */
    protected final LiveVideoPlayerViewModel getLiveViewModel() {
        return (LiveVideoPlayerViewModel) mVideoPlayerViewModel;
    }

    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The cast result is kept because both stages of fetchVideoData report to this
            // listener, and the rethrow only adds a clearer message.
            mLiveVideoPlayerActivityListener = (LiveStreamListener) activity;
        } catch (final ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement ILiveVideoPlayerActivityListener");
        }
    }

    @Override
    protected final void fetchVideoData(final DataLoadListener listener) {
        LiveVideoPlayerViewModel liveViewModel = getLiveViewModel();
        String videoHref = liveViewModel != null ? liveViewModel.getSelfHref() : null;

        // A missing view model or an empty href fails at once, without making any request.
        if (TextUtils.isEmpty(videoHref)) {
            listener.onLoadFailed(new Exception("Live Stream Href is null or empty"));
            return;
        }

        // The loader is created on the first fetch and reused after that.
        if (mVideoContentTask == null) {
            mVideoContentTask = new ContentLoader2();
        }
        mVideoContentTask.loadLiveStream(getActivity(), videoHref, new TaskCallback() {
            @Override
            public void onSuccess(Object model) {
                LiveStream liveStream = (LiveStream) model;
                // A null model leads to a null href, so it is reported as a failure and never
                // dereferenced.
                String videoStreamHref = liveStream != null ? liveStream.getPlayLinkHref() : null;
                if (TextUtils.isEmpty(videoStreamHref)) {
                    listener.onLoadFailed(new Exception("Video Stream Href is null or empty"));
                    return;
                }

                // The content is stored before the listener is notified, so the nested callback
                // below can read its id and network code.
                mVideoContent = liveStream;
                mLiveVideoPlayerActivityListener.onLiveStream((LiveStream) mVideoContent);

                if (mVideoStreamTask == null) {
                    mVideoStreamTask = new ContentLoader2();
                }
                mVideoStreamTask.loadVideoStream(getActivity(), mVideoContent.getSsdaiPlayLink(), new TaskCallback() {
                    @Override
                    public void onSuccess(Object model) {
                        mVideoStream = (VideoStream) model;
                        // The order is stream change, then live stop, then onLoaded, so the hosts
                        // have been updated before loading completes.
                        mVideoPlayerActivityListener.onStreamChanged(mVideoStream);
                        mLiveVideoPlayerActivityListener.onLiveStop();
                        listener.onLoaded();
                    }

                    @Override
                    public void onError(Exception error) {
                        // Only a 403 becomes onForbidden, using the id and network code of the
                        // content loaded in the first stage.
                        if (error instanceof ApiErrorException) {
                            // An API error with any code other than 403 is reported to listener
                            // as a load failure.
                            if (((ApiErrorException) error).getError().getCode() == 403) {
                                listener.onForbidden(mVideoContent.getId(),
                                        mVideoContent.getPrimaryNetworkCode());
                            } else {
                                listener.onLoadFailed(error);
                            }

                        } else if (error instanceof SignInRequiredException) {
                            // A sign-in error invalidates the session instead of calling the
                            // listener. For a non-playable error, the activity shows its message
                            // and the listener is not called either.
                            onSessionInvalidated();
                        } else if (error instanceof NonPlayableException) {
                            ((BaseDiscoveryActivity) getActivity()).setIsDeeplinked(true);
                            ((BaseDiscoveryActivity) getActivity()).showNonPlayableVideoErrorMessage(getLiveViewModel());
                        } else {
                            // Any other error type is reported as a plain load failure.
                            listener.onLoadFailed(error);
                        }
                    }

                    // Cancellation is ignored, so the listener gets no callback at all.
                    @Override
                    public void onCancelled() {
                    }
                });
            }

            @Override
            public void onError(Exception error) {
                // First-stage errors are passed straight through, with no 403 or sign-in handling.
                listener.onLoadFailed(error);
            }

            @Override
            public void onCancelled() {
            }
        });
    }
}
