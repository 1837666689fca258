/*
 * Shows the recently added collection as a horizontal row headed by its name, and passes taps,
 * watchlist actions and info requests from the row to the hosting activity. newInstance stores the
 * collection in the arguments, onCreate reads it back, and onCreateDelegateView builds the list
 * and adapter. Until the data counts as loaded, onResume calls onComplete. onComplete empties the
 * adapter, shows the collection's items and attaches a RecentCollectionPager that appends at most
 * one more page as the user scrolls. onPause cancels a pending pager before loading, or keeps the
 * adapter's items after loading.
 */
package com.veltavo.discoverygo.fragments.home.featured;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.veltavo.discoverygo.adapters.HomeRecentAdapter;
import com.veltavo.discoverygo.base.DefaultCallback;
import com.veltavo.discoverygo.base.SimpleCallback;
import com.veltavo.discoverygo.interfaces.callbacks.content.CollectionListener;
import com.veltavo.discoverygo.controls.pagination.BasePager;
import com.veltavo.discoverygo.controls.pagination.RecentCollectionPager;
import com.veltavo.discoverygo.controls.spacing.BottomRightSpaceDecoration;
import com.veltavo.discoverygo.enums.ErrorCode;
import com.veltavo.discoverygo.listeners.CollectionVideoListener;
import com.veltavo.discoverygo.listeners.MarkerListener;
import com.veltavo.discoverygo.models.api.CollectionItem;
import com.veltavo.discoverygo.models.api.EditorialCollection;
import com.veltavo.discoverygo.models.api.Video;
import com.veltavo.discoverygo.models.api.interfaces.IVideoContentModel;
import com.veltavo.discoverygo.util.TagUtils;
import com.veltavo.scigo.R;

import java.util.List;

/**
 * Class in charge of Home Recent tab
 */
public final class HomeRecentFragment extends BaseFeaturedFragment implements SimpleCallback, CollectionVideoListener, MarkerListener {

    /**
     * Argument key written by newInstance and read back in onCreate.
     */
    public static final String BUNDLE_RECENT = "recent";

    /**
     * A fetched page is appended only while the incremented mPageNumber is below this; with 2, the
     * second fetch only hides the loader.
     */
    private static final int TOTAL_PAGES_TO_SHOW = 2;

    private String TAG = TagUtils.getTag(getClass());

    /**
     * Label used only in the crash log written when reading the arguments fails. newInstance sets
     * it as a field; it is not part of the arguments.
     */
    private String mInstanceName;

    private EditorialCollection mRecent;
    /**
     * List checked by onFragmentDataLoaded; onComplete fills it from the collection, and onPause
     * refreshes it from the adapter after loading.
     */
    private List<CollectionItem> mRecentItems;
    /**
     * Hosting activity between onAttach and onDetach; every row action is forwarded to it.
     */
    private CollectionListener mHomeActivityRecentListener;

    private RecyclerView mRecentRecyclerView;
    HomeRecentAdapter mHomeRecentAdapter;

    private TextView mHeaderTextView;

    /**
     * Pager for further pages, rebuilt by each onComplete and cancelled by clearPagination.
     */
    private BasePager mRecentPagination;
    /**
     * Number of pager successes so far; clearPagination does not reset it.
     */
    int mPageNumber = 0;

    public HomeRecentFragment() {
    }

    /**
     * Puts the collection into the arguments under BUNDLE_RECENT, which onCreate needs; without it
     * the fragment shows RECENT_COLLECTION_ERROR.
     */
    public static HomeRecentFragment newInstance(EditorialCollection collection, String instanceName) {
        HomeRecentFragment fragment = new HomeRecentFragment();
        fragment.mInstanceName = instanceName;
        Bundle arguments = new Bundle();
        arguments.putParcelable(BUNDLE_RECENT, collection);

        fragment.setArguments(arguments);

        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Attaching fails with a ClassCastException naming the activity unless the activity
        // implements CollectionListener.
        try {
            mHomeActivityRecentListener = (CollectionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement IHomeActivityRecentListener");
        }
    }

    @Override
    public void onDetach() {
        mHomeActivityRecentListener = null;
        super.onDetach();
    }

    @Override
    protected View onCreateDelegateView(LayoutInflater inflater,
            @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_home_tab_featuredpage_recent,
                container,
                false);

        // Computed once and used both for the header text and by the adapter; it is empty when
        // onCreate found no collection.
        String header = mRecent != null ? mRecent.getName()
                .toUpperCase() : "";
        mHeaderTextView = (TextView) v.findViewById(R.id.txt_recently_added_header);
        mHeaderTextView.setText(header);

        mRecentRecyclerView = (RecyclerView) v.findViewById(R.id.rv_recent);
        if (mRecentRecyclerView != null) {
            int spaceInPixels = getActivity().getResources()
                .getDimensionPixelSize(R.dimen.shows_az_divider_space);

            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            mRecentRecyclerView
                    .addItemDecoration(new BottomRightSpaceDecoration(0, spaceInPixels));
            mHomeRecentAdapter = new HomeRecentAdapter(getActivity(), header, this);
            // Turning off change animations lets notifyVisibleItemsChanged in onResume rebind rows
            // in place.
            RecyclerView.ItemAnimator itemAnimator = mRecentRecyclerView.getItemAnimator();
            if (itemAnimator instanceof SimpleItemAnimator) {
                ((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
            }
            // The layout manager must be in place before onComplete, which builds the pager's
            // scroll listener from it.
            mRecentRecyclerView.setLayoutManager(layoutManager);
            mRecentRecyclerView.setAdapter(mHomeRecentAdapter);
        }

        return v;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();

        if (args == null) {
            showAndTrackErrorView(ErrorCode.RECENT_COLLECTION_ERROR,
                    "No arguments provided to " + TAG);
        } else {
            // If reading the parcel throws ClassCastException, the error is logged to Crashlytics
            // with the instance name and stack trace. mRecent then stays null, and the check below
            // shows the error view.
            try {
                mRecent = args.getParcelable(BUNDLE_RECENT);
            } catch (ClassCastException ex) {
                Crashlytics.log(Log.ERROR, TAG, String.format("Error ClassCastException in HomeTabFeaturedPageRecentFragment::%s trace: %s",
                        mInstanceName, Log.getStackTraceString(ex)));
                Crashlytics.logException(ex);
            }
            if (mRecent == null) {
                showAndTrackErrorView(ErrorCode.RECENT_COLLECTION_ERROR,
                        "Recent bundle is null or empty");
            }
        }
    }

    @Override
    public void onDestroyView() {
        // Once these are null, late pager callbacks skip adapter work, and cancelling the pager
        // stops further fetches.
        mRecentRecyclerView = null;
        mHomeRecentAdapter = null;
        clearPagination();

        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Before loading, a pending request is cancelled so that onResume can restart cleanly;
        // after loading, the adapter's list with any appended page is kept.
        if(!isFragmentDataLoaded()){
            clearPagination();
        } else if (mHomeRecentAdapter != null) {
            mRecentItems = mHomeRecentAdapter.getItems();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilds the row through onComplete until data has loaded; afterwards only the visible
        // rows are rebound.
        if(!isFragmentDataLoaded()){
            onComplete();
        } else if (mHomeRecentAdapter != null) {
            mHomeRecentAdapter.notifyVisibleItemsChanged(mRecentRecyclerView);
        }
    }

    private void clearPagination() {
        if (mRecentPagination != null) {
            mRecentPagination.cancel();
            mRecentPagination = null;
        }
    }

    /**
     * Cancels any pager, reloads the collection's items and attaches a new pager at the next-page
     * link. showItems and onFragmentDataLoaded run even when mRecent is null. mRecentItems then
     * keeps its earlier value, which is null before any load, so the error view appears.
     */
    @Override
    public void onComplete() {
        clearPagination();

        if (mRecent != null) {
            mRecentItems = mRecent.getItems();
        }
        if (mHomeRecentAdapter != null) {
            // Clearing before showItems below keeps a reload from appending the same rows twice.
            mHomeRecentAdapter.clearItems();
        }

        if (mRecent != null) {
            if(mRecentPagination == null) {
                mRecentPagination = new RecentCollectionPager(new DefaultCallback() {
                    @Override
                    public void onSuccess(Object result) {
                        // Trace: from mPageNumber 0, the first fetch makes it 1, which is below 2,
                        // so its items are appended. The second fetch makes it 2, and only the
                        // callback's onComplete runs.
                        EditorialCollection recentCollection = (EditorialCollection) result;
                        mPageNumber++;
                        if (mPageNumber < TOTAL_PAGES_TO_SHOW) {
                            super.onSuccess(recentCollection);

                            List<CollectionItem> items = recentCollection.getItems();
                            showItems(items);
                        } else {
                            // This resolves to the anonymous callback's onComplete, which hides
                            // the loader, not to the fragment's reload.
                            onComplete();
                        }
                    }

                    @Override
                    public void onFailure(Exception e) {
                        super.onFailure(e);
                        // A failed fetch shows the error view only if no items have loaded;
                        // afterwards a failed extra page leaves the row as it is.
                        if (!isFragmentDataLoaded()) {
                            showAndTrackErrorView(ErrorCode.RECENT_COLLECTION_ERROR, e.getMessage());
                        }
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        if (mHomeRecentAdapter != null) {
                            // Hides the loader directly, without posting to the view's queue.
                            mHomeRecentAdapter.hideLoader();
                        }
                    }

                    @Override
                    public Context getContext() {
                        // The pager receives null instead of a destroyed activity.
                        return !isActivityDestroyed() ? getActivity() : null;
                    }
                });

                mRecentRecyclerView.addOnScrollListener(mRecentPagination
                        .getScrollListener(mRecentRecyclerView.getLayoutManager()));
            }

            // Scroll-triggered fetching starts from the collection's embedded next-page link.
            mRecentPagination.setNextUrl(mRecent.getEmbedPagination().getNext());
        }

        showItems(mRecentItems);
        onFragmentDataLoaded();
    }

    @Override
    protected void onFragmentDataLoaded() {
        // Only a non-empty list shows the content and marks the fragment loaded, which is what
        // stops onResume from calling onComplete again.
        if (mRecentItems != null && mRecentItems.size() != 0) {
            showContentView();
            setIsFragmentDataLoaded(true);

        } else {
            showAndTrackErrorView(ErrorCode.RECENT_COLLECTION_ERROR, "Recent items is null or empty");
        }
    }

    @Override
    public void onCollectionItemClicked(CollectionItem collectionItem) {
        // The activity is told first; for video content, the item is also recorded through
        // setLastVideoClicked.
        mHomeActivityRecentListener.onCollectionItemSelected(collectionItem);

        if (collectionItem.getItem() instanceof IVideoContentModel) {
            setLastVideoClicked(((IVideoContentModel)collectionItem.getItem()));
        }
    }

    /**
     * Watchlist and info actions from the rows go straight to the activity listener without
     * changing any local state.
     */
    @Override
    public void onWatchlistAdd(Video video) {
        mHomeActivityRecentListener.onVideoAdded(video);
    }

    @Override
    public void onWatchlistRemove(Video video) {
        mHomeActivityRecentListener.onVideoShared(video);
    }

    @Override
    public void onInfoClick(Video video) {
        mHomeActivityRecentListener.onVideoInfoSelected(video);
    }

    private void showItems(List<CollectionItem> items) {
        // Skips null or empty lists and calls made after the view is gone; items are appended to
        // what the adapter already holds.
        if (mHomeRecentAdapter != null && items != null && items.size() > 0) {
            mHomeRecentAdapter.appendItems(items);
        }}

}
