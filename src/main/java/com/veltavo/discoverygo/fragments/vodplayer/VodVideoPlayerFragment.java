/*
 * Plays an on-demand video in two steps: first the Video metadata, then its stream. fetchVideoData
 * uses the Video already held by the view model when it is playable and has a stream link.
 * Otherwise it loads the video by the view model's self link, and VideoLoadCallback feeds the
 * result to loadStream. loadStream records the video, tells the host activity, and requests the
 * stream, whose result VideoStreamCallback stores through setVideoStream.
 */
package com.veltavo.discoverygo.fragments.vodplayer;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.veltavo.discoverygo.player.video.ShowVideoListener;
import com.veltavo.discoverygo.fragments.player.AbstractVideoPlayerFragment;
import com.veltavo.discoverygo.loaders.ContentLoader2;
import com.veltavo.discoverygo.models.api.Video;
import com.veltavo.discoverygo.models.api.VideoStream;
import com.veltavo.discoverygo.models.views.videoplayer.VodVideoPlayerViewModel;
import com.veltavo.discoverygo.util.TagUtils;

public final class VodVideoPlayerFragment extends AbstractVideoPlayerFragment {
    /**
     * This is package-visible so the two callback classes in this package can read it.
     */
    final String TAG = TagUtils.getTag(getClass());
    private ShowVideoListener mVodVideoPlayerActivityListener;

    // Stores the loaded stream and passes it on to the activity listener
    static void setVideoStream(VodVideoPlayerFragment fragment, VideoStream videoStream) {
        fragment.mVideoStream = videoStream;
        fragment.mVideoPlayerActivityListener.onStreamChanged(fragment.mVideoStream);
    }

    public static VodVideoPlayerFragment newInstance(VodVideoPlayerViewModel vodVideoPlayerViewModel) {
        VodVideoPlayerFragment fragment = new VodVideoPlayerFragment();
        Bundle bundle = new Bundle();
        // Only Video content is also stored as JSON under "video_object"; other content types
        // travel in the view model alone.
        if (vodVideoPlayerViewModel.getContentModel() != null && (vodVideoPlayerViewModel.getContentModel() instanceof Video)) {
            bundle.putString("video_object", ((Video) vodVideoPlayerViewModel.getContentModel()).toJson());
        }
        bundle.putParcelable("video_player_view_model", vodVideoPlayerViewModel);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The host activity must implement ShowVideoListener; loadStream calls onVideo on it.
            mVodVideoPlayerActivityListener = (ShowVideoListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement IVodVideoPlayerActivityListener");
        }
    }

    @Override
    protected final void fetchVideoData(DataLoadListener dataLoadListener) {
        VodVideoPlayerViewModel vodVideoPlayerViewModel = (VodVideoPlayerViewModel) mVideoPlayerViewModel;
        if (vodVideoPlayerViewModel.getContentModel() != null && (vodVideoPlayerViewModel.getContentModel() instanceof Video)) {
            // The && chain means the stream is requested only for a playable video with a link,
            // and loadStream returns true once that request is sent, which ends the method.
            if (((Video) vodVideoPlayerViewModel.getContentModel()).isPlayable() && getStreamUrl((Video) vodVideoPlayerViewModel.getContentModel()) != null && loadStream((Video) vodVideoPlayerViewModel.getContentModel(), dataLoadListener)) {
                return;
            }
            // If the held Video can't be used, a self link is required, and an empty one fails
            // without a request; content that is not a Video skips this check.
            if (TextUtils.isEmpty(vodVideoPlayerViewModel != null ? vodVideoPlayerViewModel.getSelfHref() : null)) {
                dataLoadListener.onLoadFailed(new Exception("Video Href is null or empty"));
                return;
            }
        }
        // The content loader is created once and reused.
        if (mVideoContentTask == null) {
            mVideoContentTask = new ContentLoader2();
        }
        mVideoContentTask.loadVideo(getActivity(), ((VodVideoPlayerViewModel) mVideoPlayerViewModel).getSelfHref(), new VideoLoadCallback(this, dataLoadListener));
    }

    final boolean loadStream(Video video, DataLoadListener dataLoadListener) {
        boolean loading;
        String streamUrl = getStreamUrl(video);
        // A missing link is reported to the listener here, and false tells fetchVideoData to try
        // loading by self link instead.
        if (streamUrl == null) {
            dataLoadListener.onLoadFailed(new Exception("Video Stream Href is null or empty"));
            loading = false;
        } else {
            // The video is recorded before the stream request so that VideoStreamCallback can read
            // its id and network code on a 403.
            mVideoContent = video;
            mVodVideoPlayerActivityListener.onVideo((Video) mVideoContent);
            if (mVideoStreamTask == null) {
                mVideoStreamTask = new ContentLoader2();
            }
            mVideoStreamTask.loadVideoStream(getActivity(), streamUrl, new VideoStreamCallback(this, dataLoadListener));
            loading = true;
        }
        return loading;
    }

    @Nullable
    private static String getStreamUrl(Video video) {
        String ssdaiPlayLink;
        try {
            // Any NullPointerException raised inside getSsdaiPlayLink is treated as having no
            // link.
            ssdaiPlayLink = video != null ? video.getSsdaiPlayLink() : null;
        } catch (NullPointerException e) {
            ssdaiPlayLink = null;
        }
        // An empty link is turned into null, so callers only need a null check.
        ssdaiPlayLink = !TextUtils.isEmpty(ssdaiPlayLink) ? ssdaiPlayLink : null;
        return ssdaiPlayLink;
    }
}
