/*
 * Builds the home tab's featured page: it fetches a featured page plus three editorial collections
 * and shows each section in its own child fragment inside a frame container. onComplete starts the
 * loads. Each load's callback stores its result in a field. The featured-page result then drives
 * onFragmentDataLoaded, which rebuilds most sections, while the curated, expanded and watch-more
 * callbacks rebuild their own sections as they arrive. Every rebuild removes the previous child
 * fragment before adding a new one, and skips the add when the view is gone. The lifecycle methods
 * cancel unfinished loads, reload when data is missing, and refresh continue watching whenever the
 * tab becomes visible.
 */
package com.veltavo.discoverygo.fragments.home.featured;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.veltavo.discoverygo.DiscoveryApplication;
import com.veltavo.discoverygo.analytics.AnalyticsManager;
import com.veltavo.discoverygo.enums.DeviceType;
import com.veltavo.discoverygo.enums.ErrorCode;
import com.veltavo.discoverygo.controls.api.SignInRequiredException;
import com.veltavo.discoverygo.loaders.CuratedItemTask;
import com.veltavo.discoverygo.loaders.CuratedListHomeTask;
import com.veltavo.discoverygo.loaders.FeaturedPageTask;
import com.veltavo.discoverygo.loaders.FrontDoorLoader;
import com.veltavo.discoverygo.loaders.NetworkRepository;
import com.veltavo.discoverygo.loaders.PageLoader;
import com.veltavo.discoverygo.loaders.SettingsManager;
import com.veltavo.discoverygo.loaders.WatchMoreListTask;
import com.veltavo.discoverygo.data.loaders.base.TaskCallback;
import com.veltavo.discoverygo.fragments.home.HomeTabFragment;
import com.veltavo.discoverygo.callbacks.Callbacks.CompletionCallback;
import com.veltavo.discoverygo.models.api.EditorialCollection;
import com.veltavo.discoverygo.models.api.Network;
import com.veltavo.discoverygo.models.api.enums.RelEnum;
import com.veltavo.discoverygo.models.api.parsers.EditorialCollectionParser;
import com.veltavo.discoverygo.models.api.parsers.pages.FeaturedPageParser;
import com.veltavo.discoverygo.models.api.settings.Roadblock;
import com.veltavo.discoverygo.util.DeviceFormUtils;
import com.veltavo.discoverygo.util.ImageLoadTask;
import com.veltavo.discoverygo.util.TagUtils;
import com.veltavo.scigo.R;

/**
 * Implements CompletionCallback so that onComplete serves as the reload entry point, and
 * onComplete2 passes roadblock taps on to the hosting activity.
 */
public final class HomeFeaturedPageFragment extends HomeTabFragment implements CompletionCallback {
    
    private String TAG = TagUtils.getTag(getClass());
    
    /**
     * Set only by the featured-page success callback. It stays null until that load succeeds, and
     * updateContinueWatchingFragment does nothing while it is null.
     */
    private FeaturedPageParser mFeaturedPage;
    /**
     * The expanded and watch-more collections are each written by their own loader callback.
     * mEditorialCollection is written both by the curated-list callback and by
     * onFragmentDataLoaded's recommended section.
     */
    private EditorialCollection mExpandedCollection;
    private EditorialCollection mEditorialCollection;
    private EditorialCollection mWatchMoreEditorialCollection;
    /**
     * All containers are looked up in onCreateDelegateView, and their visibility is toggled to
     * match whether their section has items.
     */
    private FrameLayout mFeaturedContainer;
    private FrameLayout mContinueWatchingContainer;
    private FrameLayout mRecentContainer;
    private FrameLayout mShortformContainer;
    private FrameLayout mRecommendedContainer;
    private FrameLayout mPopularContainer;
    private FrameLayout mCuratedListContainer;
    private FrameLayout mCuratedExpandedListContainer;
    private FrameLayout mWatchMoreContainer;
    private RelativeLayout mRoadBlockPanel;
    private ImageView mRoadBlockImageView;
    /**
     * Holds the activity cast in onAttach. onComplete2 forwards to it, so it must be set before
     * the roadblock image can be tapped.
     */
    private CompletionCallback mRoadBlockActivityHomeListener;
    /**
     * Each section fragment reference points at the child fragment currently in its container. It
     * is null when the section has nothing to show, or after onDestroyView.
     */
    private FeaturedFragment2 mHomeTabFeaturedPageFeaturedFragment;
    private ContinueWatchingFragment mHomeTabFeaturedPageContinueWatchingFragment;
    private HomeRecentFragment mHomeTabFeaturedPageRecentFragment;
    private HomeRecentFragment mHomeTabFeaturedPageCuratedListExpandedFragment;
    private HomeShortformFragment mHomeTabFeaturedPageShortformFragment;
    private HomeRecentFragment mHomeTabFeaturedPageRecommendedFragment;
    private HomePopularFragment mHomeTabFeaturedPagePopularFragment;
    private HomeRecentFragment mHomeTabFeaturedPageCuratedListFragment;
    private HomeWatchMoreFragment mHomeTabFeaturedPageWatchMoreFragment;

    // Task loaders
    private PageLoader mFeaturedPageTask;
    /**
     * Only these two loaders are kept in fields, so cancelTasks reaches only them. The expanded
     * and watch-more loaders created in onComplete are local to that call.
     */
    private PageLoader mEditorialTask;

    
    public static HomeFeaturedPageFragment newInstance() { return new HomeFeaturedPageFragment(); }
    
    @Override
    public String getTitle() { return DiscoveryApplication.getInstance().getString(R.string.home); }
    
    /**
     * Rebuilds the continue-watching section every time the tab becomes visible. onResume also
     * triggers this through its own call with true.
     */
    @Override
    public final void setUserVisibleHint(final boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            updateContinueWatchingFragment();
        }
    }
    
    /**
     * References to views and child fragments are cleared, and pending loads are cancelled, before
     * the view hierarchy goes away. This stops later callbacks from working with this view
     * instance.
     */
    @Override
    public void onDestroyView() {
        mFeaturedContainer = null;
        mContinueWatchingContainer = null;
        mRecentContainer = null;
        mShortformContainer = null;
        mRecommendedContainer = null;
        mHomeTabFeaturedPageFeaturedFragment = null;
        mHomeTabFeaturedPageContinueWatchingFragment = null;
        mHomeTabFeaturedPageRecentFragment = null;
        mHomeTabFeaturedPageShortformFragment = null;
        mHomeTabFeaturedPageRecommendedFragment = null;
        mHomeTabFeaturedPagePopularFragment = null;
        mHomeTabFeaturedPageCuratedListFragment = null;
        mHomeTabFeaturedPageCuratedListExpandedFragment = null;
        mHomeTabFeaturedPageWatchMoreFragment = null;
        
        cancelTasks();
        
        super.onDestroyView();
    }
    
    /**
     * Inflates the page, finds each section container, sets up the optional roadblock banner, and
     * sizes the featured container for the device form.
     */
    @Override
    protected View onCreateDelegateView(final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_home_tab_featuredpage, container, false);
        
        mFeaturedContainer = (FrameLayout) view.findViewById(R.id.container_featured);
        // The display metrics are only read further down, when the featured container's height is
        // computed.
        final DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // Making the container focusable is what allows the requestFocus call at the end of
        // onFragmentDataLoaded to succeed.
        mFeaturedContainer.setFocusable(true);
        mFeaturedContainer.setFocusableInTouchMode(true);
        mContinueWatchingContainer = (FrameLayout) view.findViewById(R.id.container_continue_watching);
        mRecentContainer = (FrameLayout) view.findViewById(R.id.container_recent);
        mShortformContainer = (FrameLayout) view.findViewById(R.id.container_shortform);
        mRecommendedContainer = (FrameLayout) view.findViewById(R.id.container_recommended);
        mPopularContainer = (FrameLayout) view.findViewById(R.id.container_popular);
        mCuratedListContainer = (FrameLayout) view.findViewById(R.id.container_editorial);
        mCuratedExpandedListContainer = (FrameLayout) view.findViewById(R.id.container_expanded);
        mWatchMoreContainer = (FrameLayout) view.findViewById(R.id.container_watch_more);
        mRoadBlockPanel = (RelativeLayout) view.findViewById(R.id.container_roadblock_panel);
        // The roadblock panel is shown only when the layout contains it and the application
        // reports it as enabled. The banner image and its click handler are wired only when
        // roadblock settings exist.
        if (mRoadBlockPanel != null && DiscoveryApplication.isEnabled()) {
            mRoadBlockPanel.setVisibility(View.VISIBLE);
            final Roadblock settings = SettingsManager.getRoadblock();
            if (settings != null) {
                mRoadBlockImageView = (ImageView) view.findViewById(R.id.roadblock_panel_logo);
                // Loads the banner image from the URL in the settings straight into the image
                // view.
                new ImageLoadTask(mRoadBlockImageView).execute(settings.getBannerImageUrl());
                mRoadBlockImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        // A tap on the banner is passed through onComplete2 to the activity
                        // listener.
                        onComplete2();
                    }
                });
            }
        }
        // The cast assumes the featured container sits directly inside a LinearLayout; otherwise
        // it throws ClassCastException.
        final LinearLayout.LayoutParams featuredLayoutParams = (LinearLayout.LayoutParams) mFeaturedContainer.getLayoutParams();
        
        final DeviceType deviceType = DeviceFormUtils.getDeviceType(getActivity());
        // On non-phone devices the featured container takes 80 percent of the screen height, and
        // intValue truncates the result. For example, 1920 px gives 1536, and 1337 px gives
        // 1069.6, which becomes 1069.
        if (deviceType != DeviceType.Phone) {
            final Double heightValue = displayMetrics.heightPixels * 0.8d;
            featuredLayoutParams.height = heightValue.intValue();
        } else if (featuredLayoutParams.width == ViewGroup.LayoutParams.MATCH_PARENT) {
            featuredLayoutParams.height = displayMetrics.widthPixels;
        }
        
        mFeaturedContainer.setLayoutParams(featuredLayoutParams);
        return view;
    }
    
    @Override
    public void onPause() {
        super.onPause();
        
        // Passing false here does not rebuild anything, because setUserVisibleHint acts only on
        // true.
        setUserVisibleHint(false);
        
        // Loads are cancelled on pause only while data is still missing. Once data has loaded, the
        // tasks are already finished and there is nothing to stop.
        if (!isFragmentDataLoaded())
            cancelTasks();
    }
    
    @Override
    public void onResume() {
        super.onResume();
        
        setUserVisibleHint(true);
        
        // Reloads on resume when no featured data has loaded yet, for example after onPause
        // cancelled an unfinished load.
        if (!isFragmentDataLoaded())
            onComplete();
    }
    
    /**
     * Each loader is cancelled and then set to null, so the next onComplete creates new PageLoader
     * instances instead of reusing cancelled ones.
     */
    private void cancelTasks() {
        if (mFeaturedPageTask != null) {
            mFeaturedPageTask.cancel();
            mFeaturedPageTask = null;
        }
        if (mEditorialTask != null) {
            mEditorialTask.cancel();
            mEditorialTask = null;
        }
    }
    
    /**
     * Restarts the whole page load. Pending loads are cancelled, the loader view is shown, and the
     * loaded flag is cleared. Then four loads start: expanded curated list, curated list, watch
     * more and the featured page. Only the featured load completes the page through
     * onFragmentDataLoaded.
     */
    @Override
    public void onComplete() {
        
        cancelTasks();
        
        showLoaderView();
        
        // Clearing the flag here means that a pause during this load cancels it, and a resume
        // calls onComplete again.
        setIsFragmentDataLoaded(false);
        
        final String url;
        // Without a current network, the featured link comes from the front-door links and the
        // aggregated home page view is tracked. With a network, the network's own link is used and
        // the view is tracked under the network code.
        final Network curNet = NetworkRepository.getInstance().getCurrentNetwork();
        if (curNet == null) {
            url = FrontDoorLoader.getInstance().getLink(RelEnum.FEATURED_PAGE);
            //Analytics ...
            AnalyticsManager.trackShowView(getActivity(), getString(R.string.analytics_pageview_home),
                    getString(R.string.analytics_screentype_aggregated_feature), null);
        } else {
            url = curNet.getLinksHref(RelEnum.FEATURED_PAGE);
            //Analytics ...
            AnalyticsManager.trackShowView(getActivity(), curNet.getCode() + getString(R.string.analytics_pageview_network_featured),
                    getString(R.string.analytics_screentype_network_feature), null);
        }
        // cancelTasks has just set both fields to null, so both of these checks always create new
        // loaders.
        if (mFeaturedPageTask == null)
            mFeaturedPageTask = new PageLoader();
        if (mEditorialTask == null)
            this.mEditorialTask = new PageLoader();
        
        // This loader is not kept in a field, so neither cancelTasks nor onDestroyView stops it.
        final PageLoader curatedListExpandedLoaderTask = new PageLoader();
        final FragmentActivity curatedListExpandedActivity = getActivity();
        final TaskCallback curatedListExpandedCallback = new TaskCallback<EditorialCollectionParser>() {
            @Override
            public void onSuccess(final EditorialCollectionParser parser) {
                mExpandedCollection = parser.getCollection();
                
                // Any earlier expanded-list fragment is removed before the check on items, so an
                // empty result leaves the section with no fragment.
                if (mHomeTabFeaturedPageCuratedListExpandedFragment != null) {
                    getChildFragmentManager().beginTransaction()
                            .remove(mHomeTabFeaturedPageCuratedListExpandedFragment)
                            .commitAllowingStateLoss();
                    mHomeTabFeaturedPageCuratedListExpandedFragment = null;
                }
                
                // If the view has gone by the time the result arrives, the collection is stored
                // but no fragment is added.
                if (getView() != null) {
                    if (mExpandedCollection.getItems().size() > 0) {
                        mHomeTabFeaturedPageCuratedListExpandedFragment = HomeRecentFragment.newInstance(mExpandedCollection, "CuratedListExpandedFragment");
                        getChildFragmentManager().beginTransaction()
                                .replace(mCuratedExpandedListContainer.getId(), mHomeTabFeaturedPageCuratedListExpandedFragment)
                                .commitAllowingStateLoss();
                        mCuratedExpandedListContainer.setVisibility(View.VISIBLE);
                    } else {
                        mCuratedExpandedListContainer.setVisibility(View.GONE);
                    }
                }
            }
            
            @Override
            public void onError(final Exception error) {
                // A sign-in error ends the session through onSessionInvalidated. Any other error
                // just hides this section, and the rest of the page carries on.
                if (error instanceof SignInRequiredException) {
                    onSessionInvalidated();
                } else {
                    mCuratedExpandedListContainer.setVisibility(View.GONE);
                }
            }
            
            @Override
            public void onCancelled() { }
        };
        // The expanded list uses its own link from the front door, whatever the current network
        // is.
        final String url2 = FrontDoorLoader.getInstance().getLink(RelEnum.EXPANDED_CURATED_LIST);
        curatedListExpandedLoaderTask.mAsyncWorker.execute(new CuratedItemTask(
                curatedListExpandedLoaderTask, curatedListExpandedLoaderTask.mAsyncWorker,
                curatedListExpandedCallback, curatedListExpandedActivity, url2));
        
        // Uses the field loader, so cancelTasks can stop this load.
        final PageLoader editorialLoaderTask = mEditorialTask;
        final FragmentActivity editorialActivity = getActivity();
        final TaskCallback editorialCallback = new TaskCallback<EditorialCollectionParser>() {
            @Override
            public void onSuccess(final EditorialCollectionParser parser) {
                mEditorialCollection = parser.getCollection();
                
                if (mHomeTabFeaturedPageCuratedListFragment != null) {
                    getChildFragmentManager().beginTransaction()
                            .remove(mHomeTabFeaturedPageCuratedListFragment)
                            .commitAllowingStateLoss();
                    mHomeTabFeaturedPageCuratedListFragment = null;
                }
                
                if (getView() != null) {
                    if (mEditorialCollection.getItems().size() > 0) {
                        mHomeTabFeaturedPageCuratedListFragment = HomeRecentFragment.newInstance(mEditorialCollection, "CuratedListFragment");
                        getChildFragmentManager().beginTransaction()
                                .replace(mCuratedListContainer.getId(), mHomeTabFeaturedPageCuratedListFragment)
                                .commitAllowingStateLoss();
                        mCuratedListContainer.setVisibility(View.VISIBLE);
                    } else {
                        mCuratedListContainer.setVisibility(View.GONE);
                    }
                }
            }
            
            @Override
            public void onError(final Exception error) {
                if (error instanceof SignInRequiredException) {
                    onSessionInvalidated();
                } else {
                    mCuratedListContainer.setVisibility(View.GONE);
                }
            }
            
            @Override
            public void onCancelled() { }
        };
        // The curated-list and watch-more loads both use the same link from the front door and
        // differ only in the task class that runs them.
        final String url3 = FrontDoorLoader.getInstance().getLink(RelEnum.COLLECTION_WITH_SLUG);
        
        editorialLoaderTask.mAsyncWorker.execute(new CuratedListHomeTask(editorialLoaderTask, editorialLoaderTask.mAsyncWorker,
                editorialCallback, editorialActivity, url3));
        
        final PageLoader watchMoreLoaderTask = new PageLoader();
        final FragmentActivity watchMoreActivity = getActivity();
        final TaskCallback watchMoreCallback = new TaskCallback<EditorialCollectionParser>() {
            @Override
            public void onSuccess(final EditorialCollectionParser parser) {
                // Watch more can finish before or after the featured page, so both this callback
                // and onFragmentDataLoaded call showWatchMoreFragment. Whichever runs last shows
                // the most recent collection.
                mWatchMoreEditorialCollection = parser.getCollection();
                showWatchMoreFragment();
            }
            
            @Override
            public void onError(final Exception error) {
                if (error instanceof SignInRequiredException) {
                    onSessionInvalidated();
                } else {
                    mWatchMoreContainer.setVisibility(View.GONE);
                }
            }
            
            @Override
            public void onCancelled() { }
        };
        final String url4 = FrontDoorLoader.getInstance().getLink(RelEnum.COLLECTION_WITH_SLUG);
        watchMoreLoaderTask.mAsyncWorker.execute(new WatchMoreListTask(watchMoreLoaderTask, watchMoreLoaderTask.mAsyncWorker,
                watchMoreCallback, watchMoreActivity, url4));
        
        final PageLoader featuredPageLoaderTask = mFeaturedPageTask;
        final FragmentActivity featuredPageActivity = getActivity();
        final TaskCallback<FeaturedPageParser> featuredPageCallback = new TaskCallback<FeaturedPageParser>() {
            @Override
            public void onSuccess(final FeaturedPageParser parser) {
                // Only the featured-page result marks the page as loaded, through
                // onFragmentDataLoaded.
                mFeaturedPage = parser;
                onFragmentDataLoaded();
            }
            
            @Override
            public void onError(final Exception e) {
                if (e instanceof SignInRequiredException) {
                    onSessionInvalidated();
                } else {
                    // Apart from a sign-in error, a featured-page failure replaces the page with
                    // the error view, unlike the optional sections, which simply hide.
                    showAndTrackErrorView(ErrorCode.FEATURED_COLLECTION_ERROR, e.getMessage());
                }
            }
            
            @Override
            public void onCancelled() { }
        };
        
        // A missing link is reported straight away through the same callback, so it reaches
        // showAndTrackErrorView like any other load error and no task is started.
        if (url == null) {
            featuredPageCallback.onError(new Exception("Featured Page Href is null"));
        } else {
            featuredPageLoaderTask.mAsyncWorker.execute(new FeaturedPageTask(featuredPageLoaderTask,
                    featuredPageLoaderTask.mAsyncWorker, featuredPageCallback, featuredPageActivity, url));
        }
    }
    
    /**
     * Rebuilds every section that depends on the featured page, then shows the content, sets the
     * loaded flag and moves focus to the featured container. The sections are continue watching,
     * recent, shortform, featured, recommended, popular and watch more.
     */
    @Override
    protected void onFragmentDataLoaded() {
        // Returns without changing anything when the fragment is detached or its activity has been
        // destroyed, so a late callback makes no fragment transactions.
        if (isDetached() || isActivityDestroyed()) {
            return;
        }
        
        updateContinueWatchingFragment();
        
        if (mHomeTabFeaturedPageRecentFragment != null) {
            getChildFragmentManager().beginTransaction()
                    .remove(mHomeTabFeaturedPageRecentFragment)
                    .commitAllowingStateLoss();
            mHomeTabFeaturedPageRecentFragment = null;
        }
        
        if (getView() != null) {
            // The recent section receives no visibility toggle here, unlike the optional sections
            // below.
            mHomeTabFeaturedPageRecentFragment = HomeRecentFragment.newInstance(mFeaturedPage.getRecent(), "RecentFragment");
        }
        getChildFragmentManager().beginTransaction()
                .replace(mRecentContainer.getId(), mHomeTabFeaturedPageRecentFragment)
                .commitAllowingStateLoss();
        
        if (mHomeTabFeaturedPageShortformFragment != null) {
            getChildFragmentManager().beginTransaction()
                    .remove(mHomeTabFeaturedPageShortformFragment)
                    .commitAllowingStateLoss();
            mHomeTabFeaturedPageShortformFragment = null;
        }
        
        if (getView() != null) {
            // Shortform, popular and recommended each show their container only when items exist,
            // and set it to GONE otherwise.
            if (mFeaturedPage.hasShortformItems()) {
                final Bundle bundle = new Bundle();
                bundle.putParcelable("shortform", mFeaturedPage.getShortform());
                final HomeShortformFragment fragment = new HomeShortformFragment();
                fragment.setArguments(bundle);
                mHomeTabFeaturedPageShortformFragment = fragment;
                getChildFragmentManager().beginTransaction()
                        .replace(mShortformContainer.getId(), mHomeTabFeaturedPageShortformFragment)
                        .commitAllowingStateLoss();
                mShortformContainer.setVisibility(View.VISIBLE);
            } else {
                mShortformContainer.setVisibility(View.GONE);
            }
        }
        
        if (mHomeTabFeaturedPageFeaturedFragment != null) {
            getChildFragmentManager().beginTransaction()
                    .remove(mHomeTabFeaturedPageFeaturedFragment)
                    .commitAllowingStateLoss();
            mHomeTabFeaturedPageFeaturedFragment = null;
        }
        
        // The featured carousel gets its data as a parcelable under the "featured" key in the
        // arguments bundle. The other bundle-based sections use "shortform", "popular" and
        // "watch_more" in the same way.
        if (getView() != null) {
            final Bundle bundle = new Bundle();
            bundle.putParcelable("featured", mFeaturedPage.getFeatured());
            final FeaturedFragment2 fragment = new FeaturedFragment2();
            fragment.setArguments(bundle);
            mHomeTabFeaturedPageFeaturedFragment = fragment;
        }
        getChildFragmentManager().beginTransaction()
                .replace(mFeaturedContainer.getId(), mHomeTabFeaturedPageFeaturedFragment)
                .commitAllowingStateLoss();
        
        if (mHomeTabFeaturedPageRecommendedFragment != null) {
            getChildFragmentManager().beginTransaction()
                    .remove(mHomeTabFeaturedPageRecommendedFragment)
                    .commitAllowingStateLoss();
            mHomeTabFeaturedPageRecommendedFragment = null;
        }
        
        if (getView() != null) {
            // The recommended section requires a non-null collection with at least one item. For
            // example, a collection with zero items hides the container.
            if (mFeaturedPage.getRecommended() != null && mFeaturedPage.getRecommended().getItems().size() > 0) {
                // This overwrites the collection stored by the curated-list callback, so the field
                // holds whichever of the two was written last.
                mEditorialCollection = mFeaturedPage.getRecommended();
                mHomeTabFeaturedPageRecommendedFragment = HomeRecentFragment.newInstance(mEditorialCollection, "RecommendedFragment");
                getChildFragmentManager().beginTransaction()
                        .replace(mRecommendedContainer.getId(), mHomeTabFeaturedPageRecommendedFragment)
                        .commitAllowingStateLoss();
                mRecommendedContainer.setVisibility(View.VISIBLE);
            } else {
                mRecommendedContainer.setVisibility(View.GONE);
            }
        }
        
        if (mHomeTabFeaturedPagePopularFragment != null) {
            getChildFragmentManager().beginTransaction()
                    .remove(mHomeTabFeaturedPagePopularFragment)
                    .commitAllowingStateLoss();
            mHomeTabFeaturedPagePopularFragment = null;
        }
        
        if (getView() != null) {
            if (mFeaturedPage.hasPopularItems()) {
                final Bundle bundle = new Bundle();
                bundle.putParcelable("popular", mFeaturedPage.getPopular());
                final HomePopularFragment fragment = new HomePopularFragment();
                fragment.setArguments(bundle);
                mHomeTabFeaturedPagePopularFragment = fragment;
                getChildFragmentManager().beginTransaction()
                        .replace(mPopularContainer.getId(), mHomeTabFeaturedPagePopularFragment)
                        .commitAllowingStateLoss();
                mPopularContainer.setVisibility(View.VISIBLE);
            } else {
                mPopularContainer.setVisibility(View.GONE);
            }
        }
        
        // Displays whatever watch-more collection has arrived so far. If none has arrived, the
        // container is hidden until that callback calls this method again.
        showWatchMoreFragment();
        
        showContentView();
        
        // Sets the flag only after every section has been rebuilt, so that onPause and onResume
        // stop treating the page as incomplete.
        setIsFragmentDataLoaded(true);
        
        mFeaturedContainer.requestFocus();
    }
    
    /**
     * Replaces the watch-more child fragment with one built from the current collection. A null
     * collection, null items or zero items hide the container instead.
     */
    private void showWatchMoreFragment() {
        if (mHomeTabFeaturedPageWatchMoreFragment != null) {
            getChildFragmentManager().beginTransaction()
                    .remove(mHomeTabFeaturedPageWatchMoreFragment)
                    .commitAllowingStateLoss();
            mHomeTabFeaturedPageWatchMoreFragment = null;
        }
        
        if (getView() != null) {
            if (mWatchMoreEditorialCollection != null && mWatchMoreEditorialCollection.getItems() != null &&
                    mWatchMoreEditorialCollection.getItems().size() > 0) {
                final HomeWatchMoreFragment fragment = new HomeWatchMoreFragment();
                final Bundle bundle = new Bundle();
                bundle.putParcelable("watch_more", mWatchMoreEditorialCollection);
                fragment.setArguments(bundle);
                mHomeTabFeaturedPageWatchMoreFragment = fragment;
                getChildFragmentManager().beginTransaction()
                        .replace(mWatchMoreContainer.getId(), mHomeTabFeaturedPageWatchMoreFragment)
                        .commitAllowingStateLoss();
                mWatchMoreContainer.setVisibility(View.VISIBLE);
            } else {
                mWatchMoreContainer.setVisibility(View.GONE);
            }
        }
    }
    
    /**
     * Removes any existing continue-watching fragment, then adds a new one only when the view
     * exists, featured data has loaded and it has continue-watching items. Without featured data
     * the container is left as it is.
     */
    private void updateContinueWatchingFragment() {
        if (mHomeTabFeaturedPageContinueWatchingFragment != null) {
            getChildFragmentManager().beginTransaction()
                    .remove(mHomeTabFeaturedPageContinueWatchingFragment)
                    .commitAllowingStateLoss();
            mHomeTabFeaturedPageContinueWatchingFragment = null;
        }
        
        if (getView() != null) {
            if (mFeaturedPage != null) {
                if (mFeaturedPage.hasContinueWatchingItems()) {
                    mHomeTabFeaturedPageContinueWatchingFragment = new ContinueWatchingFragment();
                    getChildFragmentManager().beginTransaction()
                            .replace(mContinueWatchingContainer.getId(), mHomeTabFeaturedPageContinueWatchingFragment)
                            .commitAllowingStateLoss();
                    // The container is made visible explicitly because an earlier empty result may
                    // have set it to GONE. The other sections do the same when they are rebuilt
                    // with items.
                    mContinueWatchingContainer.setVisibility(View.VISIBLE);
                } else {
                    mContinueWatchingContainer.setVisibility(View.GONE);
                }
            }
        }
    }
    
    /**
     * Casting the activity here guarantees the roadblock listener exists. An activity that does
     * not implement CompletionCallback fails at attach time with a rethrown ClassCastException.
     */
    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);
        try {
            mRoadBlockActivityHomeListener = (CompletionCallback) activity;
        } catch (final ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement IRoadBlockActivityListener.IHomeActivityListener");
        }
    }
    
    /**
     * Does nothing locally; it hands the roadblock action to the activity captured in onAttach.
     */
    @Override
    public void onComplete2() {
        mRoadBlockActivityHomeListener.onComplete2();
    }
    
}
