/*
 * Hosts a show's page by building a ShowFragment from the intent's href, id, season and clips
 * extras and placing it in the page's container. If the intent has no extras, it shows a shows
 * error instead. The fragment's events come back through the listener methods below, which open
 * the preview player, the VOD player, the more-shows screen, Twitter or a share sheet, an info
 * dialog, or add a video to the watchlist. onRetry passes a retry on to the fragment's onComplete
 * once the fragment exists.
 */
package com.veltavo.discoverygo.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.MenuItem;

import com.veltavo.discoverygo.activities.videoplayer.preview.PreviewVideoPlayerActivity;
import com.veltavo.discoverygo.activities.videoplayer.preview.PreviewVideoPlayerPhoneActivity;
import com.veltavo.discoverygo.activities.videoplayer.preview.PreviewVideoPlayerTabletActivity;
import com.veltavo.discoverygo.callbacks.ShowVideoEventListener;
import com.veltavo.discoverygo.controls.intents.ExternalIntents;
import com.veltavo.discoverygo.enums.DeviceType;
import com.veltavo.discoverygo.enums.ErrorCode;
import com.veltavo.discoverygo.fragments.roadblockcallbacks.ShowFragment;
import com.veltavo.discoverygo.models.api.Show;
import com.veltavo.discoverygo.models.api.Video;
import com.veltavo.discoverygo.models.myvideos.MyVideosItem;
import com.veltavo.discoverygo.models.views.videoplayer.VodVideoPlayerViewModel;
import com.veltavo.discoverygo.mycontent.MyVideosManagerHub;
import com.veltavo.scigo.R;

/**
 * A show's page (extras show_href, or show_id through the front door's show link; season_id and
 * clips): hosts the ShowFragment and carries out what its rows and buttons ask for.
 */
public class ShowActivity extends BaseDiscoveryActivity implements ShowVideoEventListener {
    public static final String EXTRA_SHOW_HREF = "show_href";
    public static final String EXTRA_SHOW_ID = "show_id";

    private ShowFragment mShowFragment;

    @Override
    protected boolean validateBundles() {
        // Only the presence of extras is checked, not any single key, so a missing key reaches
        // ShowFragment.newInstance as null.
        return getIntent().getExtras() != null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_go);
        // The action bar is set up before the extras are checked, so the up arrow is in place even
        // when the error path returns early.
        setSupportActionBar(getToolbar());
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        if (!validateBundles()) {
            showAndTrackErrorView(ErrorCode.SHOWS_ERROR, "No show to load");
            // Returning here leaves mShowFragment null, which onRetry checks for.
            return;
        }
        Bundle extras = getIntent().getExtras();
        mShowFragment = ShowFragment.newInstance(extras.getString(EXTRA_SHOW_HREF), extras.getString(EXTRA_SHOW_ID),
                extras.getString("season_id"), extras.getString("clips"));
        // replace rather than add, so a fragment that the fragment manager restores after
        // recreation is swapped for this new one instead of being stacked under it.
        getSupportFragmentManager().beginTransaction().replace(R.id.container_show, mShowFragment).commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The up arrow acts as back and closes this screen.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRetry() {
        super.onRetry();
        // The field is null when onCreate stopped at the missing-extras error.
        if (mShowFragment != null) {
            mShowFragment.onComplete();
        }
    }

    @Override
    public void onShowSelected(Show show) {
        gotoShowPage(show);
    }

    /** The preview lozenge: the preview player, with the show beside it on tablets. */
    @Override
    public void onPreviewClicked(Show show, Video preview) {
        boolean tablet = getDeviceForm() == DeviceType.Tablet;
        // The device form decides the player class: tablet gets the tablet preview player, any
        // other form gets the phone one.
        Intent intent = new Intent(this, tablet ? PreviewVideoPlayerTabletActivity.class : PreviewVideoPlayerPhoneActivity.class);
        intent.putExtra(PreviewVideoPlayerActivity.BUNDLE_VIDEO, preview);
        intent.putExtra(PreviewVideoPlayerActivity.BUNDLE_VIDEO_PLAYER_VIEW_MODEL,
                new VodVideoPlayerViewModel(preview, false, VodVideoPlayerViewModel.UpNextType.SHOW_PREVIEW));
        // The show goes into the intent for both forms, under the key that the tablet class
        // defines.
        intent.putExtra(PreviewVideoPlayerTabletActivity.BUNDLE_SHOW, show);
        startActivity(intent, R.anim.pull_in_left, R.anim.push_out_right);
    }

    @Override
    public void onVideoSelected(Video video) {
        // Selected videos open in the VOD player with the MOREEPISODES up-next type.
        gotoVideoPlayerPage(new VodVideoPlayerViewModel(video, false, VodVideoPlayerViewModel.UpNextType.MOREEPISODES));
    }

    @Override
    public void onVideoPlayed(Video video) {
        // Playing a video takes the same path as selecting it.
        onVideoSelected(video);
    }

    /** The episode list's "more shows": the show's more-shows screen. */
    @Override
    public void onShowMoreShowsClicked(Show show) {
        Intent intent = new Intent(this, MoreShowsActivity.class);
        intent.putExtra(MoreShowsActivity.BUNDLE_SHOW, show);
        startActivity(intent, R.anim.pull_in_left, R.anim.push_out_right);
    }

    /** The Twitter button: the show's Twitter page, or a share of the show without one. */
    @Override
    public void onShowTweetClicked(Show show) {
        if (show.getTwitter() != null && show.getTwitter().getUsername() != null) {
            // The username is URI-encoded before it joins the URL, so a space, for example,
            // becomes %20.
            startActivity(ExternalIntents.createExternalIntent("https://twitter.com/" + Uri.encode(show.getTwitter().getUsername())));
        } else {
            // Used when the show has no Twitter object or no username; the show's name fills both
            // text arguments of the share intent.
            startActivity(ExternalIntents.createShareIntent(this, show.getName(), show.getName(), show.getSocialUrl()));
        }
    }

    @Override
    public void onVideoShared(Video video) {
        startActivity(ExternalIntents.createShareIntent(this, video.getName(), video.getName(), video.getSocialUrl()));
    }

    /** The info button: the show's name and description. */
    @Override
    public void onShowAddClicked(Show show) {
        // The OK button has no listener, so clicking it only dismisses the dialog.
        new AlertDialog.Builder(this).setTitle(show.getName()).setMessage(show.getDescription())
                .setPositiveButton(android.R.string.ok, null).show();
    }

    @Override
    public void onVideoAdded(Video video) {
        // The video is wrapped in a MyVideosItem with 0f as its second argument and handed to the
        // shared hub instance.
        MyVideosManagerHub.getInstance().addToWatchlist(this, new MyVideosItem(video, 0f));
    }
}
