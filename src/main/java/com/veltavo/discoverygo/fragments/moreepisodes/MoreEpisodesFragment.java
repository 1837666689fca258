/*
 * Provides the plain up-next fragment. It returns the now-playing video's more-episodes link
 * unchanged and loads the next video through the base class's default path.
 */
package com.veltavo.discoverygo.fragments.moreepisodes;

import android.os.Bundle;

import com.veltavo.discoverygo.fragments.player.UpNextVideoFragment;
import com.veltavo.discoverygo.models.api.enums.RelEnum;
import com.veltavo.discoverygo.models.views.videoplayer.VodVideoPlayerViewModel;
import com.veltavo.discoverygo.util.TagUtils;

public final class MoreEpisodesFragment extends UpNextVideoFragment {
    private String TAG = TagUtils.getTag(getClass());

    public static MoreEpisodesFragment newInstance(VodVideoPlayerViewModel viewModel) {
        MoreEpisodesFragment fragment = new MoreEpisodesFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("video_to_play", viewModel);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected final String getMoreEpisodesHref() {
        // The link comes straight from the now-playing video's MORE_EPISODES relation, with no
        // curated or list-specific parameters added.
        String linksHref = mNowPlayingVideo.getLinksHref(RelEnum.MORE_EPISODES);
        String.format("getMoreepisodesHref = %s", new Object[]{linksHref});
        return linksHref;
    }

    @Override
    protected final void requestUpNextVideo(UpNextVideoLoadedListener callback) {
        // There is no custom selection here; the request goes straight to the shared loader in the
        // base class.
        loadUpNextVideo(callback);
    }
}
