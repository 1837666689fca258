/*
 * Parses a Video from the JSON in the info_video extra and shows it in a RecentVideoFragment. The
 * fragment's actions come back through IHomeActivityRecentListener and go to the watch list, the
 * video player or the show page. A missing extra finishes the activity.
 */
package com.veltavo.discoverygo.activities.home;

import android.os.Bundle;

import com.veltavo.discoverygo.activities.BaseDiscoveryActivity;
import com.veltavo.discoverygo.fragments.home.RecentVideoFragment;
import com.veltavo.discoverygo.interfaces.callbacks.collection.IHomeActivityRecentListener;
import com.veltavo.discoverygo.models.api.Show;
import com.veltavo.discoverygo.models.api.Video;
import com.veltavo.discoverygo.models.myvideos.MyVideosItem;
import com.veltavo.discoverygo.models.views.videoplayer.VodVideoPlayerViewModel;
import com.veltavo.discoverygo.mycontent.MyVideosManagerHub;
import com.veltavo.scigo.R;

import java.util.Collections;

/**
 * A video's information page (extras info_video, the video as JSON, and previous_activity): its
 * details with play, watch-later and show actions.
 */
public class HomeInfoActivity extends BaseDiscoveryActivity implements IHomeActivityRecentListener {
    private Video mVideo;

    @Override
    protected boolean validateBundles() {
        Bundle extras = getIntent().getExtras();
        String json = extras == null ? null : extras.getString("info_video");
        // A null from fromJson is treated the same as a missing extra, so validateBundles fails
        // and onCreate finishes the activity.
        mVideo = json == null ? null : new Video().fromJson(json);
        return mVideo != null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info_page);
        if (!validateBundles()) {
            finish();
            return;
        }
        setSupportActionBar(getToolbar());
        // After a restore the fragment manager already holds the info fragment, so a new one is
        // added only on the first create.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container_info_page, RecentVideoFragment.newInstance(mVideo, false))
                    .commit();
        }
    }

    @Override
    public void onAddToWatchlist(Video video) {
        // Adding goes through the hub instance with this activity as context and wraps the video
        // as a MyVideosItem. Removal, below, goes through the watchlist manager and uses only the
        // video's id.
        MyVideosManagerHub.getInstance().addToWatchlist(this, new MyVideosItem((com.veltavo.discoverygo.models.api.interfaces.IContentModel) video));
    }

    @Override
    public void onRemoveFromWatchlist(Video video) {
        MyVideosManagerHub.getWatchlistManager().removeFromWatchlist(Collections.singletonList(video.getId()));
    }

    @Override
    public void onPlayVideo(Video video) {
        // The video plays with the more-episodes up-next type; the false flag is passed to
        // VodVideoPlayerViewModel unchanged.
        gotoVideoPlayerPage(new VodVideoPlayerViewModel(video, false, VodVideoPlayerViewModel.UpNextType.MOREEPISODES));
    }

    @Override
    public void onShowSelected(Video video) {
        // A video without a show does nothing; the show it has is cast to Show before the page
        // opens.
        if (video.getShow() != null) {
            gotoShowPage((Show) video.getShow());
        }
    }
}
