/*
 * Hosts one of the user's personal video lists (continue watching, favourites or watch later),
 * chosen by a string extra. onPostCreate sets the action bar title from that extra, creates a
 * MyVideosFragment of the matching type and records a page view. The fragment reports choices
 * through ShowVideoListener. A selected video logs an analytics event and opens the player, a
 * played video opens the player directly, and a selected show opens its page. The fragment
 * reference is shared with onRetry and cleared in onDestroy; back, up and unconsumed touches all
 * close the screen.
 */
package com.veltavo.discoverygo.activities;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;

import com.veltavo.discoverygo.analytics.AnalyticsManager;
import com.veltavo.discoverygo.callbacks.ShowVideoListener;
import com.veltavo.discoverygo.fragments.myvideos.MyVideosFragment;
import com.veltavo.discoverygo.enums.DeviceType;
import com.veltavo.discoverygo.models.api.Show;
import com.veltavo.discoverygo.models.api.Video;
import com.veltavo.discoverygo.models.myvideos.enums.MyVideosTypeEnum;
import com.veltavo.discoverygo.models.views.videoplayer.VodVideoPlayerViewModel;
import com.veltavo.discoverygo.util.ColorHelper;
import com.veltavo.discoverygo.util.TagUtils;
import com.veltavo.scigo.R;

import java.util.HashMap;

/**
 * Activity that hosts a {@link MyVideosFragment MyVideosFragment} and navigates users to the appropriate
 * video/episode or show.
 */
public class MyVideosActivity extends BaseDiscoveryActivity implements ShowVideoListener {

    /**
     * Key of the intent extra that holds the list type as a string, which
     * MyVideosTypeEnum.fromValue converts.
     */
    public static String BUNDLE_MY_VIDEOS_FRAGMENT_TYPE = "my_videos_fragment_type";

    // ====================================================
    // Prop Variable declarations
    // ====================================================
    private String TAG = TagUtils.getTag(getClass());
    private MyVideosFragment mMyVideosFragment;

    // ====================================================
    // Protected Method Overrides
    // ====================================================

    @Override
    protected boolean validateBundles() {
        // Activity contains no intent bundle data that is required
        return true;
    }

    @Override
    protected boolean isChromecastIconAvailable() {
        // Only allow on phone
        return getDeviceForm() == DeviceType.Phone;
    }

    // ====================================================
    // Lifecycle Methods
    // ====================================================

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myvideos);

        // On tablets the toolbar takes the secondary colour from ColorHelper.
        if (getDeviceForm() == DeviceType.Tablet)
            setThemeColors(getToolbar(), ColorHelper.getSecondaryColor());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Affiliate items are added before the superclass fills the menu.
        createMenuForAffiliate(menu, false);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        prepareMenuWithAffiliate();
        // Returns true regardless of the superclass, so the menu is always displayed.
        return true;
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        if (validateBundles()) {
            // Without a toolbar the title logic is skipped, but the fragment is still created
            // below.
            if (getToolbar() != null) {
                // Add the toolbar into the activity
                setSupportActionBar(getToolbar());
                if (getSupportActionBar() != null) {
                    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                    getSupportActionBar().setDisplayUseLogoEnabled(true);
                    getSupportActionBar().setDisplayShowTitleEnabled(true);

                    // Set toolbar title
                    Bundle bundle = getIntent().getExtras();
                    // Default title. It is kept when there are no extras or the type is neither
                    // FAVORITES nor WATCHLIST, so a CONTINUE_WATCHING extra leaves this title in
                    // place.
                    String toolbarTitle = getString(R.string.continue_watching);
                    if (bundle != null) {
                        switch (MyVideosTypeEnum.fromValue(bundle.getString(BUNDLE_MY_VIDEOS_FRAGMENT_TYPE))) {
                            case FAVORITES:
                                toolbarTitle = getString(R.string.favorite_shows);
                                break;
                            case WATCHLIST:
                                toolbarTitle = getString(R.string.watch_later);
                                break;
                            default:
                                break;
                        }
                    }

                    getSupportActionBar().setTitle(toolbarTitle);
                } else {
                    // Reached only when a toolbar exists but no action bar was installed from it.
                    throw new NullPointerException("Toolbar is missing");
                }
            }

            // An intent without extras opens continue watching, matching the default title.
            String myVideosType = getIntent().getStringExtra(BUNDLE_MY_VIDEOS_FRAGMENT_TYPE);
            mMyVideosFragment = MyVideosFragment.newInstance(myVideosType == null ? MyVideosTypeEnum.CONTINUE_WATCHING : MyVideosTypeEnum.fromValue(myVideosType));
            FragmentTransaction myVideosFragmentTransaction = getSupportFragmentManager().beginTransaction();
            // Only tablets animate the transaction, using enter, exit, pop-enter and pop-exit
            // animations in that order.
            if (getDeviceForm() == DeviceType.Tablet)
                myVideosFragmentTransaction.setCustomAnimations(R.anim.pull_in_left, R.anim.push_out_right, R.anim.pull_in_right, R.anim.push_out_left);
            myVideosFragmentTransaction.replace(R.id.container_myvideos, mMyVideosFragment);
            myVideosFragmentTransaction.commit();

            AnalyticsManager.trackShowView(this,
                    getString(R.string.analytics_pageview_myvideos),
                    getString(R.string.analytics_screentype_my_videos),
                    null);
        }
    }

    @Override
    protected void onDestroy() {
        // Cleared before super.onDestroy so that onRetry no longer reaches the fragment.
        mMyVideosFragment = null;

        super.onDestroy();
    }

    // ====================================================
    // Dispatching & Interaction Callbacks
    // ====================================================

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                result = true;
                break;

            default:
                result = super.onOptionsItemSelected(item);
                break;
        }

        return result;
    }

    @Override
    public final void onVideoSelected(Video video)
    {
        // Event properties keyed by string resources: the video name and id, the genre names
        // joined with "|", and the show name and show id.
        HashMap<String, String> props = new HashMap<>();
        props.put(getString(R.string.ab_event_video_name_property), video.getName());
        props.put(getString(R.string.ab_event_video_id_property), video.getId());
        props.put(getString(R.string.ab_event_genre_property), AnalyticsManager.joinSortedNames(video.getGenres(), "|"));
        props.put(getString(R.string.ab_event_show_name_property), video.getShowName());
        props.put(getString(R.string.ab_event_show_id_property), video.getShow().getId());
        AnalyticsManager.logAppboyEvent(getString(R.string.ab_event_watched_watchlater_show), props, this);

        // Selected videos play with the MYVIDEOS_WATCHLIST up-next type, whereas onVideoPlayed
        // uses MYVIDEOS_CONTINUE_WATCHING.
        gotoVideoPlayerPage(new VodVideoPlayerViewModel(video, false, VodVideoPlayerViewModel.UpNextType.MYVIDEOS_WATCHLIST));
    }

    @Override
    public final void onVideoPlayed(Video video) {
        // No analytics event is logged on this path, unlike onVideoSelected.
        gotoVideoPlayerPage(new VodVideoPlayerViewModel(video, false, VodVideoPlayerViewModel.UpNextType.MYVIDEOS_CONTINUE_WATCHING));
    }

    @Override
    public final void onShowSelected(Show show) {
        gotoShowPage(show);
    }

    @Override
    public void onBackPressed() {
        finish(R.anim.pull_in_right, R.anim.push_out_left);
    }

    @Override
    public void onRetry() {
        super.onRetry();

        // Null before onPostCreate has created it or after onDestroy; the retry is then ignored.
        if (mMyVideosFragment != null)
            mMyVideosFragment.onComplete();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        onBackPressed();
        return true;
    }
}
