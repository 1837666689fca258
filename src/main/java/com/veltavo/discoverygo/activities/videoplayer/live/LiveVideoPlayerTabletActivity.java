/*
 * Tablet live player that adds a horizontal list of live streams next to the player when the
 * application has multiple items. Each loaded stream rebuilds that list, and play and stop
 * callbacks show or hide it. Touching the list pauses the player until the touch ends. Picking a
 * stream reuses the current view model and opens the player page for the new stream.
 */
package com.veltavo.discoverygo.activities.videoplayer.live;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.veltavo.discoverygo.DiscoveryApplication;
import com.veltavo.discoverygo.callbacks.LiveStreamListener;
import com.veltavo.discoverygo.player.PlayerCallback;
import com.veltavo.discoverygo.fragments.livestreams.LiveStreamsHorizontalFragment;
import com.veltavo.discoverygo.models.api.LiveStream;
import com.veltavo.discoverygo.util.TagUtils;
import com.veltavo.scigo.R;

public class LiveVideoPlayerTabletActivity extends LiveVideoPlayerActivity implements PlayerCallback, LiveStreamListener
{
    private String TAG = TagUtils.getTag(getClass());

    private LiveStreamsHorizontalFragment mLiveStreamsFragment;

    private FrameLayout mLiveStreamsContainer;

    @Override
    protected void onPostCreate(Bundle savedInstanceState)
    {
        // The list container is looked up here; until then setIsAdPlaying leaves visibility alone.
        mLiveStreamsContainer = (FrameLayout) findViewById(R.id.container_livestreams);
        super.onPostCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy()
    {
        // Drops the view and fragment references before the base teardown.
        mLiveStreamsContainer = null;
        mLiveStreamsFragment = null;
        super.onDestroy();
    }

    @Override
    public final void onPlay()
    {
        super.onPlay();
        // Playback starting makes the stream list visible.
        setIsAdPlaying(true);
    }

    @Override
    public final void onPlaybackStop()
    {
        super.onPlaybackStop();
        // Hides the list only when the base class's mIsAdPlaying flag is false.
        if (!mIsAdPlaying.get())
        {
            setIsAdPlaying(false);
        }
    }

    // Shows or hides the live streams list on tablets
    private void setIsAdPlaying(final boolean isAdPlaying)
    {
        // Does nothing unless the application has multiple items and the container has been found.
        if (DiscoveryApplication.hasMultipleItems() && mLiveStreamsContainer != null)
        {
            mLiveStreamsContainer.setVisibility(isAdPlaying ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public final void onLiveStreamSelected(LiveStream liveStream)
    {
        // The current view model is updated in place with the chosen stream and flagged to finish
        // after start before navigating to the player page.
        getVideoPlayerViewModel().updateModel(liveStream);
        getVideoPlayerViewModel().setFinishAfterStart(true);
        gotoVideoPlayerPage(getVideoPlayerViewModel());
    }

    @Override
    public final void onLiveStream(LiveStream liveStream)
    {
        super.onLiveStream(liveStream);
        // The list is built only after super has stored the stream; a null stream leaves any
        // earlier list in place.
        if (DiscoveryApplication.hasMultipleItems() && mLiveStream != null)
        {
            mLiveStreamsFragment = LiveStreamsHorizontalFragment.newInstance(mLiveStream);
            // Replacing the container's content means each new stream swaps out the previous list
            // fragment instead of stacking another.
            getSupportFragmentManager().beginTransaction().replace(mLiveStreamsContainer.getId(), mLiveStreamsFragment, "LiveStreamsFragment").commit();
        }
    }

    @Override
    public final void onLiveStreamsTouchDown()
    {
        // Pauses playback while the list is being touched; the null check covers touches before a
        // player fragment exists.
        if (mVideoPlayerFragment != null)
        {
            mVideoPlayerFragment.setPlaying(false);
        }
    }

    @Override
    public final void onLiveStreamsTouchUp()
    {
        if (mVideoPlayerFragment != null)
        {
            // Resumes playback when the touch on the list ends.
            mVideoPlayerFragment.setPlaying(true);
        }
    }
}
