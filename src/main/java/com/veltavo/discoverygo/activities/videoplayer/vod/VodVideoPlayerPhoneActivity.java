/*
 * Extends the video-on-demand player for phones so that, near the end of a video, it loads the
 * next episode and plays it once the current video completes. onSeek waits until no ad is playing
 * and the remaining time drops below UP_NEXT_INVOCATION_DEADLINE. It then sets mIsUpNextInvoked
 * and fetches the more-episodes collection, whose callback stores the first item in mUpNextVideo.
 * onVideoCompleted clears the flag, consumes mUpNextVideo, and either switches to it or finishes.
 * Dialog, back and info callbacks pause, resume or close the player.
 */
package com.veltavo.discoverygo.activities.videoplayer.vod;

import android.widget.ImageView;

import com.veltavo.discoverygo.DiscoveryApplication;
import com.veltavo.discoverygo.models.api.Moreepisodes;
import com.veltavo.discoverygo.enums.ErrorCode;
import com.veltavo.discoverygo.controls.errors.api.PagedResponse;
import com.veltavo.discoverygo.fragments.dialogs.VideoInformationDialogFragment;
import com.veltavo.discoverygo.listeners.ToggleListener;
import com.veltavo.discoverygo.loaders.CollectionLoader;
import com.veltavo.discoverygo.data.loaders.base.TaskCallback;
import com.veltavo.discoverygo.mycontent.MyVideosManagerHub;
import com.veltavo.discoverygo.models.api.Moreepisodes;
import com.veltavo.discoverygo.models.api.MoreepisodesItem;
import com.veltavo.discoverygo.models.api.Video;
import com.veltavo.discoverygo.models.api.enums.RelEnum;
import com.veltavo.discoverygo.util.TagUtils;

public class VodVideoPlayerPhoneActivity extends VodVideoPlayerActivity implements ToggleListener {
    String TAG = TagUtils.getTag(this.getClass());

    protected CollectionLoader mMoreEpisodesTask;
    protected Moreepisodes     mMoreEpisodes;
    protected Video            mUpNextVideo;



    @Override
    public final void onSeek(long currentTime, long duration, long remainingTime) {
        super.onSeek(currentTime, duration, remainingTime);

        // If ad is playing or up next video has been invoked, no need to process anymore
        if (mIsAdPlaying.get() || remainingTime >= UP_NEXT_INVOCATION_DEADLINE || mIsUpNextInvoked) {
            return;
        }
        // Cause anything after here to run only once
        mIsUpNextInvoked = true;

        // Now let's load the next video
        if (mMoreEpisodesTask == null) {
            // The loader is created lazily on the first invocation and reused for later videos in
            // this activity.
            mMoreEpisodesTask = new CollectionLoader();
        }

        // The collection comes from the current video's MORE_EPISODES link, and the callback
        // writes its result straight into this activity's fields.
        mMoreEpisodesTask.loadMoreepisodes(this, mVideo.getLinksHref(RelEnum.MORE_EPISODES), new TaskCallback<PagedResponse<Moreepisodes>>() {
            @Override
            public void onSuccess(PagedResponse<Moreepisodes> pagedResponse) {
                mMoreEpisodes = (Moreepisodes) pagedResponse.mResponseData;
                try {
                    // On a null or empty result, mUpNextVideo keeps its earlier value, which is
                    // null once onVideoCompleted has consumed it, so completion then finishes
                    // instead of switching.
                    if (mMoreEpisodes != null && mMoreEpisodes.getItems().size() > 0) {
                        // Only the first episode in the list is used as the next video.
                        mUpNextVideo = (Video) ((MoreepisodesItem) mMoreEpisodes.getItems().get(0)).getItem();
                        // The roadblock flag is carried to the next video only when the
                        // application check passes and the current video has already started a
                        // roadblock.
                        if (mUpNextVideo != null && DiscoveryApplication.isEnabled() && getCurrentVideo().isRoadBlockInitiated()) {
                            mUpNextVideo.setIsRoadBlockInitiated(true);
                        }
                    }
                } catch (Exception e) {
                    // Any exception while unpacking, such as a ClassCastException from the casts
                    // above, is reported as an up-next error and leaves mUpNextVideo unchanged.
                    trackError(ErrorCode.UP_NEXT_ERROR);
                }
            }

            @Override
            public void onError(Exception exception) {
                // mIsUpNextInvoked stays true after a failed load, so no retry happens until the
                // video completes.
                trackError(ErrorCode.UP_NEXT_ERROR);
            }

            @Override
            public void onCancelled() {
            }
        });

    }


    // region - ButtonCallbacks --------------------------------

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The activity is finished explicitly after the default back handling.
        finish();
    }

    @Override
    public final void onBackClicked() {
        if (getCurrentVideo().isRoadBlockInitiated()) {
            // When the current video started a roadblock, the roadblock web view is opened before
            // this activity closes.
            gotoRoadBlockWebViewActivity(false);
        }

        finish();
    }


    // endregion ----------------------------------------------
    // region - EventCallbacks ---------------------------------

    public final void trackWatchedAd() {
        playVideo();
    }


    @Override
    public final void onInfoClicked() {
        VideoInformationDialogFragment dialog = VideoInformationDialogFragment.newInstance(mVideo);
        // The dialog is built for mVideo and shown with a fixed tag.
        dialog.show(getSupportFragmentManager(), "VideoInformationDialogFragment");
    }

    @Override
    public final void onAffiliateClicked(ImageView buttonAffiliate) {
        imageAffiliateClickHandler(buttonAffiliate);
    }


    @Override
    public final void onDialogShown() {
        // Playback is paused while a dialog is open and resumed in onDialogDismissed.
        pauseVideo();
    }

    @Override
    public final void onDialogDismissed() {
        playVideo();
    }

    @Override
    public final void onVideoCompleted() {
        super.onVideoCompleted();

        // A finished video is removed from continue-watching by its id.
        MyVideosManagerHub.getInstance().removeFromContinueWatching(mVideo.getId());

        // Reset so that up next can be invoked again
        mIsUpNextInvoked = false;

        // Launch the next selected episode, or finish
        if (mUpNextVideo == null) {
            // Without a loaded next episode, playback stops and the activity closes.
            stopVideoAndFinish();
        } else {
            // The field is cleared before the switch and is set again only when a later load
            // returns items.
            Video upNextVideo = mUpNextVideo;
            mUpNextVideo = null;
            onRelatedVideoSelected(upNextVideo);
        }
    }


    // endregion - EventCallbacks ------------------------------
}
