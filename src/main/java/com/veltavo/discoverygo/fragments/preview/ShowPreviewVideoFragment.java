/*
 * Plays a show's preview video. The Video travels both raw under "preview_video" and wrapped in a
 * VodVideoPlayerViewModel with the SHOW_PREVIEW up-next type. onCreate restores the raw one into
 * mVideoContent, and fetchVideoData then requests the stream at its SSDAI play link. Success
 * stores the stream and tells the host activity, while failures show error views directly or end
 * the session.
 */
package com.veltavo.discoverygo.fragments.preview;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.veltavo.discoverygo.enums.ErrorCode;
import com.veltavo.discoverygo.controls.api.SignInRequiredException;
import com.veltavo.discoverygo.controls.errors.api.ApiErrorException;
import com.veltavo.discoverygo.fragments.player.AbstractVideoPlayerFragment;
import com.veltavo.discoverygo.loaders.ContentLoader2;
import com.veltavo.discoverygo.data.loaders.base.TaskCallback;
import com.veltavo.discoverygo.models.api.Video;
import com.veltavo.discoverygo.models.api.VideoStream;
import com.veltavo.discoverygo.models.api.interfaces.IVideoContentModel;
import com.veltavo.discoverygo.models.views.videoplayer.VodVideoPlayerViewModel;
import com.veltavo.discoverygo.util.TagUtils;
import com.veltavo.scigo.R;

public class ShowPreviewVideoFragment extends AbstractVideoPlayerFragment {
    private static final String TAG = TagUtils.getTag(ShowPreviewVideoFragment.class);

    public static ShowPreviewVideoFragment newInstance(Video video) {
        ShowPreviewVideoFragment fragment = new ShowPreviewVideoFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("preview_video", video);
        // The same video is wrapped a second time, under "video_player_view_model", for the base
        // player fragment.
        bundle.putParcelable("video_player_view_model", new VodVideoPlayerViewModel(video, false, VodVideoPlayerViewModel.UpNextType.SHOW_PREVIEW));
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        String message;
        if (bundle == null) {
            message = "Empty or invalid bundle provided to show preview video player!";
            showAndTrackErrorView(ErrorCode.VIDEO_PLAYER_ERROR, message);
            return;
        }
        // A missing bundle and a missing video both end in the same VIDEO_PLAYER_ERROR view; only
        // a non-null video returns early.
        mVideoContent = (IVideoContentModel) bundle.getParcelable("preview_video");
        if (mVideoContent != null) {
            return;
        }
        message = "Video bundle is null or empty";
        showAndTrackErrorView(ErrorCode.VIDEO_PLAYER_ERROR, message);
    }

    @Override
    protected final void fetchVideoData(final DataLoadListener dataLoadListener) {
        // A null mVideoContent is treated like an empty link, so the listener gets onLoadFailed
        // and no request is sent.
        String ssdaiPlayLink = mVideoContent != null ? mVideoContent.getSsdaiPlayLink() : null;
        if (TextUtils.isEmpty(ssdaiPlayLink)) {
            dataLoadListener.onLoadFailed(new Exception("Video Stream Href is null or empty"));
            return;
        }
        // The stream loader is created once and reused on later fetches.
        if (mVideoStreamTask == null) {
            mVideoStreamTask = new ContentLoader2();
        }
        mVideoStreamTask.loadVideoStream(getActivity(), ssdaiPlayLink, new TaskCallback() {
            @Override
            public final void onSuccess(Object result) {
                VideoStream stream = (VideoStream) result;
                mVideoStream = stream;
                mVideoPlayerActivityListener.onStreamChanged(mVideoStream);
                onFragmentDataLoaded();
            }

            @Override
            public final void onError(Exception ex) {
                String tag = TAG;
                ex.getMessage();
                String msg;
                // A 403 API error shows the forbidden view; any other API error code shows the
                // general player error view.
                if (ex instanceof ApiErrorException) {
                    if (((ApiErrorException) ex).getError().getCode() == 403) {
                        msg = getContext().getString(R.string.error_unauthorized_title);
                        showAndTrackErrorView(ErrorCode.STREAM_FORBIDDEN_ERROR, msg);
                    } else {
                        msg = ex.getMessage();
                        showAndTrackErrorView(ErrorCode.VIDEO_PLAYER_ERROR, msg);
                    }
                } else if (ex instanceof SignInRequiredException) {
                    onSessionInvalidated();
                } else {
                    msg = ex.getMessage();
                    showAndTrackErrorView(ErrorCode.VIDEO_PLAYER_ERROR, msg);
                }
            }

            @Override
            public final void onCancelled() {
                String tag = TAG;
            }
        });
    }
}
