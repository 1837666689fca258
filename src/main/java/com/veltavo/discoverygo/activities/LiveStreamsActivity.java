/*
 * Shows the live-stream list screen. onCreate sets the layout, and onPostCreate turns the toolbar
 * into the action bar, places a LiveStreamsVerticalFragment in the container and records a page
 * view. Picking a stream in the fragment calls back onLiveStreamSelected, which opens the video
 * player for that stream. mLiveStreamsFragment is shared with onRetry, which forwards retries to
 * the fragment, and is cleared in onDestroy. Up navigation, the back key and any unconsumed touch
 * all finish the screen with the same animation pair.
 */
package com.veltavo.discoverygo.activities;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.view.MenuItem;
import android.view.MotionEvent;

import com.veltavo.discoverygo.enums.DeviceType;
import com.veltavo.discoverygo.callbacks.LiveStreamListener;
import com.veltavo.discoverygo.analytics.AnalyticsManager;
import com.veltavo.discoverygo.fragments.livestreams.LiveStreamsVerticalFragment;
import com.veltavo.discoverygo.models.api.LiveStream;
import com.veltavo.discoverygo.models.views.videoplayer.LiveVideoPlayerViewModel;
import com.veltavo.discoverygo.util.TagUtils;
import com.veltavo.scigo.R;

/** Activity that hosts the {@link LiveStreamsVerticalFragment LiveStreamsVerticalFragment}. */
public class LiveStreamsActivity extends BaseDiscoveryActivity implements LiveStreamListener {

    // ====================================================
    // Prop Variable declarations
    // ====================================================

    private final String TAG = TagUtils.getTag(getClass());
    /**
     * Set only in onPostCreate and nulled in onDestroy, so onRetry checks it for null before using
     * it.
     */
    private LiveStreamsVerticalFragment mLiveStreamsFragment;


    // ====================================================
    // Pure Virtual Methods
    // ====================================================

    @Override
    protected boolean isChromecastIconAvailable() {
        // The Chromecast icon is offered on phones only; tablets get false.
        return getDeviceForm() == DeviceType.Phone;
    }

    @Override
    protected boolean validateBundles() {
        // There is no data from an intent that is required for this Activity
        return true;
    }

    // ====================================================
    // Lifecycle Methods
    // ====================================================

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_livestreams);

        // Tablets get a transparent toolbar colour; phones keep the theme's colours.
        if (getDeviceForm() == DeviceType.Tablet)
            setThemeColors(getToolbar(), ContextCompat.getColor(this, android.R.color.transparent));
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState)
    {
        super.onPostCreate(savedInstanceState);

        // validateBundles always returns true here, so the toolbar and fragment setup below runs
        // on every create.
        if (validateBundles())
        {
            if (getToolbar() != null) {
                // Add the toolbar into the activity
                setSupportActionBar(getToolbar());
                if (getSupportActionBar() != null) {
                    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                    getSupportActionBar().setDisplayUseLogoEnabled(true);
                    getSupportActionBar().setDisplayShowTitleEnabled(true);

                    // Set toolbar title
                    getSupportActionBar().setTitle(getResources().getString(R.string.vertical_livestreams_watch_live_tv).toUpperCase());
                }
                else {
                    // Reached only when a toolbar exists but setSupportActionBar left no action
                    // bar; a missing toolbar skips this whole block instead.
                    throw new NullPointerException("Toolbar is missing");
                }
            }

            // Live Streams Vertical Fragment
            mLiveStreamsFragment = LiveStreamsVerticalFragment.newInstance();
            FragmentTransaction liveStreamsFragmentTransaction = getSupportFragmentManager().beginTransaction();
            // Only tablets animate the fragment; the four ids are the enter, exit, pop-enter and
            // pop-exit animations in that order.
            if (getDeviceForm() == DeviceType.Tablet)
                liveStreamsFragmentTransaction.setCustomAnimations(R.anim.pull_in_left, R.anim.push_out_right, R.anim.pull_in_right, R.anim.push_out_left);


            liveStreamsFragmentTransaction.replace(R.id.container_livestreams, mLiveStreamsFragment);
            liveStreamsFragmentTransaction.commit();

            AnalyticsManager.trackShowView(this,
                    getString(R.string.analytics_pageview_live),
                    getString(R.string.analytics_screentype_live),
                    null);
        }
    }

    @Override
    protected void onDestroy() {
        mLiveStreamsFragment = null;

        super.onDestroy();
    }

    // ====================================================
    //  View and EventListener overrides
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
    public void onBackPressed() {
        finish(R.anim.pull_in_right, R.anim.push_out_left);
    }

    @Override
    public void onRetry() {
        super.onRetry();

        if (mLiveStreamsFragment != null)
            mLiveStreamsFragment.onComplete();
    }

    /**
     * Activity.onTouchEvent only receives touches that no view consumed, so a tap outside the
     * content closes the screen; returning true marks the event handled.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        onBackPressed();
        return true;
    }

    @Override // LiveStreamListener
    public final void onLiveStreamSelected(LiveStream liveStream) {
        // Wraps the chosen stream in a live player view model and leaves navigation to the base
        // activity.
        gotoVideoPlayerPage(new LiveVideoPlayerViewModel(liveStream, false));
    }
}
