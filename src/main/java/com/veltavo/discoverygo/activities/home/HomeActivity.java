/*
 * Abstract base for the tabbed home screen: it routes taps on featured, collection, show, genre
 * and My Videos items to the matching detail, player or list screen, and reports tab changes and
 * navigation to analytics. Subclasses supply the tab pager adapter and the container view for the
 * Chromecast showcase. The pager listener and openSettings share the source and linkDestination
 * fields, so each tracked navigation records where the previous one led. Between onStart and
 * onStop a handler polls every 300 ms for the cast icon's position and fades in a one-time
 * showcase over it; onShowcaseFinish records when it has been seen.
 */
package com.veltavo.discoverygo.activities.home;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.veltavo.discoverygo.DiscoveryApplication;
import com.veltavo.discoverygo.activities.BaseDiscoveryActivity;
import com.veltavo.discoverygo.activities.LiveStreamsActivity;
import com.veltavo.discoverygo.activities.MyVideosActivity;
import com.veltavo.discoverygo.adapters.pagers.HomeTabsPagerAdapter;
import com.veltavo.discoverygo.base.DefaultCallback;
import com.veltavo.discoverygo.listeners.MarkerListener;
import com.veltavo.discoverygo.listeners.MyVideosTypeListener;
import com.veltavo.discoverygo.callbacks.ShowVideoListener;
import com.veltavo.discoverygo.callbacks.Callbacks;
import com.veltavo.discoverygo.callbacks.GenreListener;
import com.veltavo.discoverygo.interfaces.callbacks.content.CollectionItemPlayListener;
import com.veltavo.discoverygo.interfaces.callbacks.content.CollectionItemRemoveListener;
import com.veltavo.discoverygo.interfaces.callbacks.content.CollectionListener;
import com.veltavo.discoverygo.interfaces.callbacks.content.CollectionShowListener;
import com.veltavo.discoverygo.interfaces.callbacks.content.FeaturedItemListener;
import com.veltavo.discoverygo.interfaces.callbacks.content.MyVideosListener;
import com.veltavo.discoverygo.interfaces.listeners.IHomeNavigationListener;
import com.veltavo.discoverygo.chromecast.DiscoveryCastManager;
import com.veltavo.discoverygo.chromecast.ShowcaseFragment;
import com.veltavo.discoverygo.enums.DeviceType;
import com.veltavo.discoverygo.enums.ErrorCode;
import com.veltavo.discoverygo.controls.api.SignInRequiredException;
import com.veltavo.discoverygo.controls.pagination.LiveStreamPager;
import com.veltavo.discoverygo.controls.intents.IntentFactory;
import com.veltavo.discoverygo.loaders.AffiliateManager;
import com.veltavo.discoverygo.loaders.FrontDoorLoader;
import com.veltavo.discoverygo.loaders.NetworkRepository;
import com.veltavo.discoverygo.fragments.home.HomeTabFragment;
import com.veltavo.discoverygo.async.AppPreferences;
import com.veltavo.discoverygo.analytics.AnalyticsManager;
import com.veltavo.discoverygo.mycontent.MyVideosManagerHub;
import com.veltavo.discoverygo.util.TagUtils;
import com.veltavo.discoverygo.models.api.Affiliate;
import com.veltavo.discoverygo.models.api.CollectionItem;
import com.veltavo.discoverygo.models.api.FeaturedItem;
import com.veltavo.discoverygo.models.api.Genre;
import com.veltavo.discoverygo.models.api.LiveStream;
import com.veltavo.discoverygo.models.api.Manual;
import com.veltavo.discoverygo.models.api.Network;
import com.veltavo.discoverygo.models.api.Show;
import com.veltavo.discoverygo.models.api.Video;
import com.veltavo.discoverygo.models.api.enums.RelEnum;
import com.veltavo.discoverygo.models.myvideos.MyVideosContentItem;
import com.veltavo.discoverygo.models.myvideos.MyVideosItem;
import com.veltavo.discoverygo.models.myvideos.enums.MyVideosTypeEnum;
import com.veltavo.discoverygo.models.views.videoplayer.LiveVideoPlayerViewModel;
import com.veltavo.models.SessionPayload;
import com.veltavo.scigo.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public abstract class HomeActivity extends BaseDiscoveryActivity implements ShowcaseFragment.IShowcaseFragmentListener, MyVideosListener, FeaturedItemListener, CollectionItemPlayListener, CollectionListener, CollectionShowListener, CollectionItemRemoveListener, GenreListener, Callbacks.CompletionCallback, MarkerListener, IHomeNavigationListener, ShowVideoListener {

    public static final String BUNDLE_TAB_POSITION = "shows_tab";
    public static final String BUNDLE_ALL_SHOWS_TAB_INDEX = "all_shows_tab_index";

    /**
     * Tag string derived from the runtime subclass, so each concrete home activity logs under its
     * own name.
     */
    private String TAG = TagUtils.getTag(getClass());
    /**
     * Analytics link source; the pager listener and openSettings reset it from linkDestination
     * before each tracked navigation.
     */
    private String source = "home";
    /**
     * Destination of the last tracked navigation; it becomes the next navigation's source, so the
     * two fields trail each other by one step.
     */
    private String linkDestination = "";

    protected int mAllShowsTabIndex;
    protected String mAffiliateImageUrl;
    protected Affiliate mSignedInAffiliate;
    /**
     * Non-null only while the showcase check is polling; stopChromecastFtuCheck nulls it, and that
     * is what ends the repost loop in the runnable.
     */
    private Handler mChromecastFTUHandler;
    /**
     * Guards against opening a second showcase while one is on screen; onShowcaseFinish clears it.
     */
    private boolean mChromecastFTUViewOpen;

    /**
     * Polling task that waits until casting is possible, the showcase has not been recorded and
     * the cast icon has a real on-screen position, then shows the showcase once.
     */
    private Runnable mChromecastFTURunnable = new Runnable() {
        @Override
        public void run() {
            if (DiscoveryCastManager.getInstance().canCast() && !AppPreferences.isChromecastShowcased(HomeActivity.this) && !mChromecastFTUViewOpen) {
                final Point iconPos = getChromecastIconLocation();
                // A (0, 0) position means the icon is not yet placed, so this tick does nothing
                // and the task simply runs again 300 ms later.
                if (!iconPos.equals(0, 0)) {
                    try {
                        // Polling stops before the fragment is added; the handler is then null, so
                        // the repost at the end of run is skipped and the showcase appears only
                        // once.
                        stopChromecastFtuCheck();
                        mChromecastFTUViewOpen = true;
                        final View ftuFragmentView = getFtuFragmentView();
                        // The container starts transparent and invisible, then fades to full
                        // opacity over 350 ms after a 500 ms delay, and becomes VISIBLE only when
                        // the animation actually starts.
                        ftuFragmentView.setAlpha(0);
                        ftuFragmentView.setVisibility(View.INVISIBLE);
                        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                        ft.replace(ftuFragmentView.getId(), ShowcaseFragment.newInstance(iconPos));
                        ft.commit();
                        ftuFragmentView.animate()
                                       .alpha(1.0f)
                                       .setDuration(350)
                                       .setStartDelay(500)
                                       .setListener(new AnimatorListenerAdapter() {
                                           @Override
                                           public void onAnimationStart(Animator animation) {
                                               ftuFragmentView.setVisibility(View.VISIBLE);
                                           }
                                       })
                                       .start();
                    } catch (Exception e) {
                        // the showcase is skipped if it cannot be launched
                    }
                }
            }
            // Reposting itself keeps the check going every 300 ms until stopChromecastFtuCheck
            // clears the handler, either here after showing the showcase or in onStop.
            if (mChromecastFTUHandler != null) {
                mChromecastFTUHandler.postDelayed(this, 300);
            }
        }
    };

    @Override
    protected boolean validateBundles() {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        HashMap<String, String> props = new HashMap<>();
        props.put(getString(R.string.ab_event_network_name_property), getString(R.string.ab_event_aggregate_network_name));
        props.put(getString(R.string.ab_event_id_property), getString(R.string.ab_event_aggregate_network_code));
        // Every creation records a network-visited event tagged with the aggregate network's name
        // and code.
        AnalyticsManager.trackEvent(getString(R.string.ab_event_network_visited), props, this);

        if (AppPreferences.isFirstLaunchAfterInstall(this)) {
            //clear the pref
            AppPreferences.clearFirstLaunch(this);
            AnalyticsManager.getInstance(this).getSessionTracker().track(new JSONObject(), SessionPayload.ACTION_TYPE.FIRSTSTART);
        }
    }

    protected final ViewPager.OnPageChangeListener createPageChangeListener() {
        return new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                //track page name
                String pageTitle = getPagerAdapter().getPageTitle(position).toString();

                String screenType = null;
                String pageName = null;
                Network aggregateNet = NetworkRepository.getInstance().getFirstNetwork();
                // On the first selection source keeps its initial value only if it equals the home
                // page-view string and nothing has been navigated yet; otherwise it takes the
                // previous destination. For example, after BROWSE and then HOME, source is the
                // genre hub screen type and linkDestination becomes the home page-view name.
                if(!source.equals(getString(R.string.analytics_pageview_home)) || !linkDestination.equals("")){
                    source = linkDestination;
                }
                // Toolbar elevation defaults to the standard dimension; only the SHOWS tab sets it
                // to zero.
                int pageElevation = getResources().getDimensionPixelSize(R.dimen.default_elevation);

                switch (pageTitle.toUpperCase()) {
                    case "HOME":
                        // With no first network the home tab is reported as the aggregated feature
                        // page; otherwise the page name is prefixed with that network's code.
                        if (aggregateNet == null) {
                            screenType = getString(R.string.analytics_screentype_aggregated_feature);
                            pageName = getString(R.string.analytics_pageview_home);
                        } else {
                            screenType = getString(R.string.analytics_screentype_network_feature);
                            pageName = aggregateNet.getCode() + getString(R.string.analytics_pageview_network_featured);
                        }
                        linkDestination = getString(R.string.analytics_pageview_home);
                        break;
                    case "BROWSE":
                        screenType = getString(R.string.analytics_screentype_genre_hub);
                        pageName = getString(R.string.analytics_pageview_genres);
                        linkDestination = screenType;
                        break;
                    case "CONTINUE WATCHING":
                        screenType = getString(R.string.analytics_screentype_continue_watching);
                        pageName = getString(R.string.analytics_pageview_continue_watching);
                        linkDestination = screenType;
                        break;
                    case "WATCH LATER":
                        screenType = getString(R.string.analytics_screentype_watch_later);
                        pageName = getString(R.string.analytics_pageview_watch_later);
                        linkDestination = screenType;
                        break;
                    case "FAVORITE SHOWS":
                        screenType = getString(R.string.analytics_screentype_favorite_shows);
                        pageName = getString(R.string.analytics_pageview_favorite_shows);
                        linkDestination = screenType;
                        break;
                    case "SETTINGS":
                        screenType = getString(R.string.analytics_screentype_settings);
                        pageName = getString(R.string.analytics_pageview_settings);
                        linkDestination = screenType;
                        break;
                    case "WATCH LIVE TV":
                        screenType = getString(R.string.analytics_screentype_live);
                        pageName = getString(R.string.analytics_pageview_live);
                        linkDestination = screenType;
                        break;

                    case "SHOWS":
                        screenType = getString(R.string.analytics_screentype_aggregated_show_hub);
                        // With no first network in the repository the page name stays null and
                        // the page view is skipped.
                        if (aggregateNet != null) {
                            pageName = aggregateNet.getCode() + getString(R.string.analytics_pageview_network_show_hub);
                        }
                        // Unlike the other tabs, the destination here is the show-page screen type
                        // rather than this tab's own screen type.
                        linkDestination = getString(R.string.analytics_screentype_show_page);
                        pageElevation = 0;
                        break;

                    default:
                        String.format("OnPageChangeListener - Unknown page name: %s", pageName);
                        // Unknown tabs get an empty screen type and keep a null page name, so they
                        // produce an action event but no page view.
                        screenType = "";
                        break;
                }

                //track link destination and link source
                String properties = String.format("%s|%s|%s",
                        source,
                        "header-main|" + (getDeviceForm() == DeviceType.Phone
                                ? getString(R.string.analytics_nav_clicks_hamburger)
                                : getString(R.string.analytics_nav_clicks_non_hamburger)),
                        linkDestination);
                // The action is tracked for every tab, even when pageName is null; its properties
                // read source|header-main|<hamburger or non-hamburger>|linkDestination, the middle
                // part chosen by whether the device form is a phone.
                AnalyticsManager.trackAction(AnalyticsManager.ActionData.create(HomeActivity.this, properties, pageName));

                if (pageName != null) {
                    AnalyticsManager.trackPageView(HomeActivity.this, pageName, screenType, null);
                }

                // View.setElevation exists only from Lollipop (API 21), so older devices keep the
                // toolbar's default look.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    getToolbar().setElevation(pageElevation);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        };
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // The toolbar from getToolbar must exist by this point; without it the action bar is null
        // and the activity fails right away with a NullPointerException instead of failing later
        // in menu code.
        setSupportActionBar(getToolbar());

        if (getSupportActionBar() == null) {
            throw new NullPointerException("Toolbar is missing");
        }

        // Reaching this point clears the first-time-user preference.
        AppPreferences.clearFirstTimeUser(this);
    }

    /**
     * The home screens' toolbar: the search item (shown here, unlike on the other screens) and the affiliate logo.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        createMenuForAffiliate(menu, true);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Search is handled here by opening the search screen; every other item falls through to
        // the base class.
        if (item.getItemId() == R.id.action_search) {
            startActivity(IntentFactory.createSearchIntent(this));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Polling starts only while the showcase has not been recorded; each onStart makes a fresh
        // handler because onStop discards the old one.
        if (!AppPreferences.isChromecastShowcased(this)) {
            // post runnable to check location on screen of cast icon
            mChromecastFTUHandler = new Handler();
            mChromecastFTUHandler.postDelayed(mChromecastFTURunnable, 300);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Stopping the check here keeps the runnable from touching views or committing fragments
        // while the activity is stopped.
        stopChromecastFtuCheck();
    }

    // Adapter holding the home tabs
    protected abstract HomeTabsPagerAdapter getPagerAdapter();

    // Container view that hosts the Chromecast showcase fragment
    protected abstract View getFtuFragmentView();

    /**
     * Removes any pending run and nulls the handler; this is safe to call repeatedly and is what
     * signals the runnable not to repost.
     */
    private void stopChromecastFtuCheck() {
        if (mChromecastFTUHandler != null) {
            mChromecastFTUHandler.removeCallbacks(mChromecastFTURunnable);
            mChromecastFTUHandler = null;
        }
    }

    @Override
    public final void onFeaturedItemSelected(FeaturedItem item) {
        gotoPageByType(item.getItem());
    }

    @Override
    public final void onCollectionItemSelected(CollectionItem item) {
        gotoPageByType(item.getItem());
    }

    /**
     * Playing a video from this screen opens its info page; this goes through onVideoInfoSelected,
     * which does that navigation.
     */
    @Override
    public final void onVideoPlayed(Video video) {
        onVideoInfoSelected(video);
    }

    @Override
    public final void onCollectionItemPlayed(CollectionItem item) {
        gotoPageByType(item.getItem());
    }

    /**
     * Only Manual items react: their href is handed to launchMarket. Items of any other type, and
     * Manuals without an href, are ignored.
     */
    @Override
    public final void onCollectionItemRemoved(CollectionItem item) {
        // If item is of type Manual, launch market with its link
        if (item != null && item.getItem() != null && item.getItem() instanceof Manual) {
            Manual manual = (Manual) item.getItem();
            if (manual != null && manual.getHref() != null) {
                launchMarket(manual.getHref());
            }
        }
    }

    @Override
    public final void onMyVideosItemSelected(MyVideosItem item) {
        // Unwraps two levels, MyVideosItem to MyVideosContentItem to its item, and navigates only
        // when the innermost item is a Video; anything else is ignored.
        if (item != null && item.getItem() != null && item.getItem() instanceof MyVideosContentItem) {
            MyVideosContentItem myVideosContentItem = (MyVideosContentItem) item.getItem();
            if (myVideosContentItem != null && myVideosContentItem.getItem() != null && myVideosContentItem.getItem() instanceof Video) {
                gotoPageByType((Video) myVideosContentItem.getItem());
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The signed-in affiliate is re-read on every resume; when none is signed in,
        // mAffiliateImageUrl keeps whatever value it held before.
        mSignedInAffiliate = AffiliateManager.getInstance().getSignedInAffiliate(this);

        if (mSignedInAffiliate != null) {
            mAffiliateImageUrl = mSignedInAffiliate.getLogoWhiteUrl();
        }

        // Asks Android to rebuild the options menu through onCreateOptionsMenu after the affiliate
        // fields above have been refreshed.
        invalidateOptionsMenu();
    }

    @Override
    public final void onVideoSelected(Video video) {
        gotoPageByType(video);
    }

    @Override
    public final void onShowSelected(Show show) {
        gotoShowPage(show);
    }

    @Override
    public final void onVideoShared(Video video) {
        if (video != null)
            MyVideosManagerHub.getInstance().isInWatchlist(video.getId());
    }

    @Override
    public final void onVideoAdded(Video video) {
        // The video is added to the watchlist wrapped in a new MyVideosItem, with 0f as the second
        // argument.
        MyVideosManagerHub.getInstance().addToWatchlist(this, new MyVideosItem(video, 0f));
    }

    @Override
    public final void onVideoInfoSelected(Video video) {
        if (video != null) {
            startActivity(IntentFactory.createVideoInfoIntent(this, video));
        }
    }

    @Override
    public final void onShowPlayed(Show show) {
        gotoShowPage(show);
    }

    /**
     * The genre must be non-null; its self link is handed to gotoGenreShowsPage.
     */
    @Override
    public final void onGenreSelected(Genre genre) {
        gotoGenreShowsPage(genre.getSelfHref());
    }

    /**
     * The type's string value goes into the extras under MyVideosActivity's fragment-type key, and
     * the screen opens with the pull-in-left and push-out-right animations.
     */
    public void onMyVideosTypeSelected(MyVideosTypeEnum typeEnum) {
        Intent intent = new Intent(this, MyVideosActivity.class);
        Bundle extras = new Bundle();
        extras.putString(MyVideosActivity.BUNDLE_MY_VIDEOS_FRAGMENT_TYPE, typeEnum.getValue());
        intent.putExtras(extras);
        startActivity(intent, R.anim.pull_in_left, R.anim.push_out_right);
    }

    @Override
    public void openLiveTv() {
        // With multiple items the live-stream list screen opens; otherwise the live streams link
        // from the front-door loader is paged and the first stream goes straight to the player.
        if (DiscoveryApplication.hasMultipleItems()) {
            Intent intent = new Intent(this, LiveStreamsActivity.class);
            startActivity(intent, R.anim.pull_in_left, R.anim.push_out_right);
        } else {
            LiveStreamPager pager = new LiveStreamPager(FrontDoorLoader.getInstance().getLink(RelEnum.LIVESTREAMS), new DefaultCallback<LiveStream>() {
                @Override
                public void onSuccess(List<LiveStream> liveStreams) {
                    super.onSuccess(liveStreams);
                    // Nothing is played when the pager returned no stream.
                    if (liveStreams == null || liveStreams.isEmpty()) {
                        return;
                    }
                    LiveStream liveStream = liveStreams.get(0);
                    // The player model is built from the first stream, with false as its second
                    // argument, and marked playable according to the stream's own flag.
                    LiveVideoPlayerViewModel vm = new LiveVideoPlayerViewModel(liveStream, false);
                    vm.setIsPlayable(liveStream.isPlayable());
                    gotoVideoPlayerPage(vm);
                }

                @Override
                public Context getContext() {
                    // The callback hands the pager the application context, not the activity.
                    return HomeActivity.this.getApplicationContext();
                }

                @Override
                public void onFailure(Exception error) {
                    // A sign-in-required error goes to onSessionInvalidated; every other failure
                    // gets the default callback handling.
                    if (error instanceof SignInRequiredException)
                        onSessionInvalidated();
                    else
                        super.onFailure(error);
                }

                @Override
                public void onComplete() {
                    super.onComplete();
                }
            });
            // Nothing is requested until begin is called; results arrive later through the
            // callback above.
            pager.begin();
        }
    }

    @Override
    public void onHomeLoaded() {
    }

    @Override
    public final void openSettings() {
        // linkDestination is set before the check, so source, when it is reassigned, takes the
        // settings value itself rather than the previous tab's destination.
        linkDestination = getString(R.string.analytics_pageview_settings);
        if(!source.equals(getString(R.string.analytics_pageview_home)) || !linkDestination.equals("")){
            source = linkDestination;
        }
        String name = getString(R.string.analytics_pageview_settings);
        //track link destination and link source
        String properties = String.format("%s|%s|%s",
                source,
                (getDeviceForm() == DeviceType.Phone) ? getString(R.string.analytics_nav_clicks_hamburger) : getString(R.string.analytics_nav_clicks_non_hamburger),
                linkDestination);
        AnalyticsManager.trackAction(AnalyticsManager.ActionData.create(HomeActivity.this, properties, name));
        Intent intent = IntentFactory.createSettingsIntent(this);
        startActivity(intent);
    }

    @Override
    public void onRetry() {
        super.onRetry();

        if (getPagerAdapter() != null) {
            // Each tab still attached to an activity is told to complete again; detached tabs are
            // skipped.
            for (HomeTabFragment tab : getPagerAdapter().mHomeTabs) {

                if (tab.getActivity() != null) {
                    tab.onComplete();
                }
            }
        } else {
            // Without a pager adapter there are no tabs to retry, so the home-screen error view is
            // shown and tracked instead.
            showAndTrackErrorView(ErrorCode.HOME_SCREEN_ERROR, "Missing pager adapter");
        }
    }

    @Override
    public void onShowcaseFinish(boolean animated) {
        // The showcase counts as seen only when it finished with animation; otherwise it can
        // appear again on a later onStart.
        if (animated) {
            AppPreferences.setChromecastShowcased(this);
        }

        // Clearing the flag lets the polling task show the showcase again if it is still running
        // and nothing was recorded.
        mChromecastFTUViewOpen = false;
    }

    @Override
    public final void onComplete2() {
        // The roadblock launch action is always tracked under the home page name, even when the
        // roadblock screen is then not opened.
        String prop = getString(R.string.analytics_action_roadblock_launch);
        Map<String,String> analyticsData = AnalyticsManager.ActionData.create(HomeActivity.this, prop, getString(R.string.analytics_pageview_home));
        AnalyticsManager.trackAction(analyticsData);
        // The roadblock web view opens, with true as its argument, only when
        // DiscoveryApplication.isEnabled reports true.
        if (DiscoveryApplication.isEnabled())
            gotoRoadBlockWebViewActivity(true);
    }
}
