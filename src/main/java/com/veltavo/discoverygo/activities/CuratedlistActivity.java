/*
 * Hosts a fragment that shows one curated list and routes the fragment's callbacks to navigation
 * and watchlist actions. The list href arrives as an intent extra in onCreate and is checked in
 * onPostCreate. Only after that check are the toolbar set up and a CuratedlistFragment built from
 * the href and placed in the container. The fragment reports the chosen list through
 * onCuratedlistSelected, which has to run before a video item is picked, because
 * onCuratedlistItemSelected reads that list's id. Retries are handed back to the same fragment
 * instance, which onDestroy releases.
 */
package com.veltavo.discoverygo.activities;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.MediaRouteButton;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.veltavo.discoverygo.callbacks.CuratedListener;
import com.veltavo.discoverygo.controls.intents.IntentFactory;
import com.veltavo.discoverygo.fragments.CuratedlistFragment;
import com.veltavo.discoverygo.mycontent.MyVideosManagerHub;
import com.veltavo.discoverygo.models.api.Curatedlist;
import com.veltavo.discoverygo.models.api.CuratedlistItem;
import com.veltavo.discoverygo.models.api.Video;
import com.veltavo.discoverygo.models.api.interfaces.IContentModel;
import com.veltavo.discoverygo.models.myvideos.MyVideosItem;
import com.veltavo.discoverygo.models.views.videoplayer.VodVideoPlayerViewModel;
import com.veltavo.discoverygo.enums.DeviceType;
import com.veltavo.discoverygo.enums.ErrorCode;
import com.veltavo.discoverygo.util.TagUtils;
import com.veltavo.scigo.R;

public class CuratedlistActivity extends BaseDiscoveryActivity implements CuratedListener {

    /**
     * Intent extra key under which callers pass the href string that onCreate reads.
     */
    public static final String BUNDLE_CURATEDLIST_HREF = "curatedlist_href";

    private String TAG = TagUtils.getTag(this.getClass());

    /**
     * Hrefs for fetching curated List.
     */
    private String mCuratedlistHref;

    /**
     * Fragment for Curated List.
     */
    private CuratedlistFragment mCuratedlistFragment;

    /**
     * Curated list that was selected
     */
    private Curatedlist mCuratedlist;

    @Override
    protected boolean validateBundles() {
        boolean isValid = true;
        // getTrimmedLength ignores surrounding whitespace, so a null, empty or blank href such as
        // "   " fails and shows the curated-list error view.
        if (mCuratedlistHref == null || TextUtils.getTrimmedLength(mCuratedlistHref) == 0) {
            isValid = false;
            showAndTrackErrorView(ErrorCode.CURATEDLIST_ERROR, "Curatedlist Href bundle is null or empty");
        }
        return isValid;
    }

    @SuppressWarnings("all")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_curatedlist);
        // Extras may be absent; the href then stays null and validateBundles rejects it in
        // onPostCreate.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            mCuratedlistHref = bundle.getString(BUNDLE_CURATEDLIST_HREF);
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // This runs after onCreate has set the layout; an invalid href leaves the screen on the
        // error view with no fragment added.
        if (validateBundles()) {
            setSupportActionBar(getToolbar());
            // A layout without a toolbar leaves the support action bar null, which is turned into
            // an immediate exception here.
            if (getSupportActionBar() == null) {
                throw new NullPointerException("Toolbar is missing");
            }
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayUseLogoEnabled(true);
            // Tablets get a custom view aligned to the end of the bar that holds the media route
            // button; other device forms keep the plain bar.
            if (getDeviceForm() == DeviceType.Tablet) {
                getSupportActionBar().setDisplayShowCustomEnabled(true);
                try {
                    LayoutInflater li = LayoutInflater.from(this);
                    View v = li.inflate(R.layout.toolbar_curatedlist, null, false);
                    getSupportActionBar().setCustomView(v, new ActionBar.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.END));
                    addMediaRouterButton((MediaRouteButton) v.findViewById(R.id.btn_media_router));
                } catch (Exception e) {
                    String.format("Failed to inflate proper toolbar layout: %s", e.getMessage());
                    // Returning here skips creating the fragment, so a later onRetry finds none
                    // and shows the error view.
                    return;
                }
            }

            // construct the fragment
            mCuratedlistFragment = CuratedlistFragment.newInstance(mCuratedlistHref);
            // replace swaps out whatever the container already held, so the container ends up with
            // this one fragment.
            getSupportFragmentManager().beginTransaction().replace(R.id.container_curatedlist, mCuratedlistFragment).commit();
        }
    }

    @Override
    protected void onDestroy() {
        // Drops the fragment reference before the base teardown runs.
        mCuratedlistFragment = null;
        super.onDestroy();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret = true;
        switch (item.getItemId()) {
            // The toolbar's up arrow behaves like the back key, including its exit animation.
            case android.R.id.home:
                onBackPressed();
                break;
            default:
                ret = super.onOptionsItemSelected(item);
        }
        return ret;
    }

    /**
     * onCuratedlistItemSelected adds the Curatedlist's id to the video player view model.
     */

    @Override
    public final void onCuratedlistItemSelected(CuratedlistItem curatedlistItem) {
        // Precondition: for a video item, mCuratedlist must already be set through
        // onCuratedlistSelected. For example, a video picked from list 42 builds a player model
        // with up-next type CURATEDLIST and curated list id 42.
        IContentModel targetContentModel = curatedlistItem.getItem();
        // Videos go to the player; any other content opens its own page
        if (targetContentModel instanceof Video) {
            VodVideoPlayerViewModel vm = new VodVideoPlayerViewModel(targetContentModel, false, VodVideoPlayerViewModel.UpNextType.CURATEDLIST);
            vm.setCuratedlistId(mCuratedlist.getId());
            gotoVideoPlayerPage(vm);
        } else {
            gotoPageByType(curatedlistItem.getItem());
        }
    }

    @Override
    public final void onCuratedlistSelected(Curatedlist curatedlist) {
        mCuratedlist = curatedlist;
    }

    @Override
    public final void onVideoSelected(Video pShow) {
        // A null video is ignored; otherwise a new watchlist item is built from the video with 0f
        // as its float argument.
        if (pShow != null) {
            // add item to watchlist
            MyVideosItem myVideosItem = new MyVideosItem(pShow, 0f);
            MyVideosManagerHub.getInstance().addToWatchlist(this, myVideosItem);
        }
    }

    @Override
    public final void onVideoPlayed(Video pShow) {
        if (pShow != null) {
            MyVideosManagerHub.getInstance().isInWatchlist(pShow.getId());
        }
    }

    @Override
    public final void onVideoShared(Video pVideo) {
        // Opens the video info screen for the given video; a null video shows the curated-list
        // error view instead.
        if (pVideo != null) {
            startActivity(IntentFactory.createVideoInfoIntent(this, pVideo));
        } else {
            // handle error
            showAndTrackErrorView(ErrorCode.CURATEDLIST_ERROR, null, null);
        }
    }

    @Override
    public void onBackPressed() {
        // Closes with the pull_in_right and push_out_left animation pair through the base class's
        // finish overload.
        super.finish(R.anim.pull_in_right, R.anim.push_out_left);
    }

    @Override
    public void onRetry() {
        // After the base retry, the existing fragment reloads through onComplete; when setup
        // stopped before creating it, the error view is shown again.
        super.onRetry();
        if (mCuratedlistFragment != null) {
            mCuratedlistFragment.onComplete();
        } else {
            showAndTrackErrorView(ErrorCode.CURATEDLIST_ERROR, "Fragment missing");
        }
    }
}
