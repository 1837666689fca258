/*
 * Tablet preview player that adds a metadata panel for the previewed show. onCreate reads the Show
 * after the base has read the video, and validation checks the show before the video. onRetry
 * fills the metadata container, which is found in onPostCreate. onPlay, onPlaybackStop and
 * onInfoClicked are overridden with empty bodies and never call super.
 */
package com.veltavo.discoverygo.activities.videoplayer.preview;

import android.os.Bundle;
import android.widget.FrameLayout;

import com.veltavo.discoverygo.enums.ErrorCode;
import com.veltavo.discoverygo.fragments.preview.ShowPreviewMetadataFragment;
import com.veltavo.discoverygo.models.api.Show;
import com.veltavo.discoverygo.util.TagUtils;
import com.veltavo.scigo.R;

public class PreviewVideoPlayerTabletActivity extends PreviewVideoPlayerActivity
{
    public static final String BUNDLE_SHOW = "preview_show";

    private static final String TAG = TagUtils.getTag(PreviewVideoPlayerTabletActivity.class);

    private FrameLayout mPreviewMetadataContainer;
    private ShowPreviewMetadataFragment mShowPreviewMetadataFragment;

    protected Show mShow;

    @Override
    protected void onPostCreate(Bundle savedInstanceState)
    {
        // The metadata container is looked up here, and onRetry uses its id when placing the
        // fragment.
        mPreviewMetadataContainer = (FrameLayout) findViewById(R.id.container_show_preview_metadata);
        super.onPostCreate(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null)
        {
            // Read after super.onCreate, so both the video and the show come from the same extras.
            mShow = bundle.getParcelable(BUNDLE_SHOW);
        }
    }

    @Override
    public boolean validateBundles()
    {
        boolean isValid = true;

        // A missing show produces only the show error; the base video check runs only when the
        // show is present.
        if (mShow == null)
        {
            isValid = false;
            showAndTrackErrorView(ErrorCode.VIDEO_PLAYER_ERROR, "Show bundle is null");
        }
        else
        {
            isValid = super.validateBundles();
        }

        return isValid;
    }

    @Override
    protected void onDestroy()
    {
        mPreviewMetadataContainer = null;
        mShowPreviewMetadataFragment = null;
        super.onDestroy();
    }

    @Override
    public void onRetry()
    {
        super.onRetry();

        mShowPreviewMetadataFragment = ShowPreviewMetadataFragment.newInstance(mShow);
        // The fragment is placed only if the factory returned one.
        if (mShowPreviewMetadataFragment != null)
        {
            // Tagged replacement keeps a single metadata fragment in the container across retries.
            getSupportFragmentManager().beginTransaction().replace(mPreviewMetadataContainer.getId(), mShowPreviewMetadataFragment, "ShowPreviewMetadataFragment").commit();
        }
    }

    /**
     * Empty with no super call, so any base play handling is skipped on tablets.
     */
    @Override
    public final void onPlay()
    {
    }

    @Override
    public final void onPlaybackStop()
    {
    }

    /**
     * Final empty override, so no subclass can restore an info action.
     */
    @Override
    public final void onInfoClicked()
    {
    }
}
