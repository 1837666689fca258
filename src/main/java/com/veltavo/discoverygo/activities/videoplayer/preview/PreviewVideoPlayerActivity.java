/*
 * Base screen for playing a preview video passed in the launching intent. onCreate reads the Video
 * from the extras, and validateBundles shows and tracks an error view when it is absent. onRetry
 * places a preview fragment for that video in the player container. When the video completes,
 * playback stops and the activity finishes. onCreate must run before validation or retry, since
 * they depend on mVideo.
 */
package com.veltavo.discoverygo.activities.videoplayer.preview;

import android.os.Bundle;
import android.widget.ImageView;

import com.veltavo.discoverygo.activities.videoplayer.VideoPlayerBaseActivity;
import com.veltavo.discoverygo.enums.ErrorCode;
import com.veltavo.discoverygo.fragments.preview.ShowPreviewVideoFragment;
import com.veltavo.discoverygo.models.api.Video;
import com.veltavo.discoverygo.util.TagUtils;
import com.veltavo.scigo.R;

public abstract class PreviewVideoPlayerActivity extends VideoPlayerBaseActivity
{
    public static final String BUNDLE_VIDEO = "preview_video";

    private final String TAG = TagUtils.getTag(getClass());

    protected Video mVideo;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Bundle bundle = getIntent().getExtras();
        // With no extras mVideo stays null, so validateBundles fails.
        if (bundle != null)
        {
            mVideo = bundle.getParcelable(BUNDLE_VIDEO);
        }
    }

    @Override
    public boolean validateBundles()
    {
        boolean isValid = true;

        if (mVideo == null)
        {
            isValid = false;
            showAndTrackErrorView(ErrorCode.VIDEO_PLAYER_ERROR, "Video bundle is null");
        }

        return isValid;
    }

    @Override
    protected final int getLayoutId()
    {
        return R.layout.activity_show_preview_video_player;
    }

    @Override
    public void onRetry()
    {
        super.onRetry();

        // Replaces the player container's content with a new fragment for the stored video on each
        // retry.
        mVideoPlayerFragment = ShowPreviewVideoFragment.newInstance(mVideo);
        getSupportFragmentManager().beginTransaction().replace(R.id.container_video_player, mVideoPlayerFragment).commit();
    }

    @Override
    protected final String getShowTitle()
    {
        return null;
    }

    //region Unused Share, Info, and Affiliate methods
    @Override
    public final void onShareClicked() {
      // Do nothing
    }

    /**
     * Not final, unlike the other no-op click handlers, so a subclass can override it.
     */
    @Override
    public void onInfoClicked() {
      // Do nothing
    }

    @Override
    public final void onAffiliateClicked(ImageView imageView) {
      // Do nothing
    }
    //endregion

    @Override
    public final void onVideoCompleted()
    {
        super.onVideoCompleted();
        // The base completion handling runs first, then playback is stopped and the activity
        // closes.
        stopVideoAndFinish();
    }
}
