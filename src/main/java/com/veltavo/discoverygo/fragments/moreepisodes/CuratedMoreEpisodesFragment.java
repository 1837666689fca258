/*
 * Builds the up-next fragment for a curated list. The more-episodes link of the now-playing video
 * gets the curated list id added as a query parameter, and loading the next video is left to the
 * base class's default loader.
 */
package com.veltavo.discoverygo.fragments.moreepisodes;

import android.os.Bundle;

import com.veltavo.discoverygo.fragments.player.UpNextVideoFragment;
import com.veltavo.discoverygo.models.api.enums.RelEnum;
import com.veltavo.discoverygo.models.views.videoplayer.VodVideoPlayerViewModel;
import com.veltavo.discoverygo.util.TagUtils;

public final class CuratedMoreEpisodesFragment extends UpNextVideoFragment {
    private String TAG = TagUtils.getTag(getClass());

    /**
     * Stores the view model as a parcelable under "video_to_play", the same key the sibling
     * up-next fragments use.
     */
    public static CuratedMoreEpisodesFragment newInstance(VodVideoPlayerViewModel viewModel) {
        CuratedMoreEpisodesFragment fragment = new CuratedMoreEpisodesFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("video_to_play", viewModel);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected final String getMoreEpisodesHref() {
        // Joins with "&" rather than "?", so the more-episodes href must already carry a query
        // string; for example, "…/more?x=1" with id "42" gives "…/more?x=1&curatedlist.id=42". A
        // null href or id is written as the text "null".
        String format = String.format("%s&curatedlist.id=%s", new Object[]{mNowPlayingVideo.getLinksHref(RelEnum.MORE_EPISODES), mVideoPlayerViewModel.getCuratedlistId()});
        String.format("getMoreepisodesHref = %s", format);
        return format;
    }

    @Override
    protected final void requestUpNextVideo(UpNextVideoLoadedListener upNextVideoLoadedListener) {
        loadUpNextVideo(upNextVideoLoadedListener);
    }
}
