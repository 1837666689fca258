/*
 * Shows one editorial collection, read from the arguments under the "popular" key, as a horizontal
 * row on the home featured page, and passes item taps to the hosting activity. onCreate reads the
 * collection, and onCreateDelegateView builds the header, the list and its adapter. Until the data
 * counts as loaded, onResume calls onComplete. onComplete empties the adapter, shows the
 * collection's own items and attaches an EditorialCollectionPager to the list's scroll listener,
 * which appends at most one more fetched page. onPause cancels a pending pager if nothing has
 * loaded yet; otherwise it keeps the adapter's current items.
 */
package com.veltavo.discoverygo.fragments.home.featured;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.veltavo.discoverygo.adapters.HomePopularAdapter;
import com.veltavo.discoverygo.base.DefaultCallback;
import com.veltavo.discoverygo.base.SimpleCallback;
import com.veltavo.discoverygo.interfaces.callbacks.content.CollectionItemPlayListener;
import com.veltavo.discoverygo.controls.pagination.BasePager;
import com.veltavo.discoverygo.controls.pagination.EditorialCollectionPager;
import com.veltavo.discoverygo.controls.spacing.BottomRightSpaceDecoration;
import com.veltavo.discoverygo.enums.ErrorCode;
import com.veltavo.discoverygo.fragments.BaseDiscoveryFragment;
import com.veltavo.discoverygo.listeners.CollectionItemListener;
import com.veltavo.discoverygo.listeners.MarkerListener;
import com.veltavo.discoverygo.models.api.CollectionItem;
import com.veltavo.discoverygo.models.api.EditorialCollection;
import com.veltavo.discoverygo.util.TagUtils;
import com.veltavo.scigo.R;

import java.util.List;

/**
 * Class in charge of Home Popular tab
 */
public final class HomePopularFragment extends BaseDiscoveryFragment implements SimpleCallback, CollectionItemListener, MarkerListener {

    /**
     * Argument key under which onCreate reads the Parcelable EditorialCollection.
     */
    public static final String BUNDLE_POPULAR = "popular";

    /**
     * Pager results are appended only while the incremented mPageNumber stays below this, so with
     * 2 only the first fetched page is shown and the second fetch just ends paging.
     */
    private static final int TOTAL_PAGES_TO_SHOW = 2;

    /**
     * Used in the error text when the fragment has no arguments.
     */
    private String TAG = TagUtils.getTag(getClass());
    
    /**
     * Collection from the arguments; it stays null when the arguments or the parcel are missing,
     * and then onComplete does nothing.
     */
    private EditorialCollection mPopular;
    /**
     * List that onFragmentDataLoaded checks for emptiness; onComplete sets it from the collection,
     * and onPause replaces it with the adapter's list once data is loaded.
     */
    private List<CollectionItem> mPopularItems;
    /**
     * Hosting activity, held from onAttach until onDetach; item taps are sent here.
     */
    private CollectionItemPlayListener mHomeActivityPopularListener;

    HomePopularAdapter mHomePopularAdapter;
    RecyclerView mPopularRecyclerView;

    private TextView mHeaderTextView;

    /**
     * Pager for further pages; onComplete creates it and clearPagination cancels and drops it.
     */
    private BasePager mPopularPagination;
    /**
     * Counts pager successes against TOTAL_PAGES_TO_SHOW; neither onComplete nor clearPagination
     * resets it.
     */
    int mPageNumber = 0;

    public HomePopularFragment() {
    }

    /**
     * The activity must implement CollectionItemPlayListener, or attaching fails with a
     * ClassCastException that names the activity.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mHomeActivityPopularListener = (CollectionItemPlayListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement IHomeActivityPopularListener");
        }
    }

    @Override
    public void onDetach() {
        // Cleared so the fragment keeps no reference to an activity it has left.
        mHomeActivityPopularListener = null;
        super.onDetach();
    }

    @Override
    protected View onCreateDelegateView(LayoutInflater inflater,
            @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_home_tab_featuredpage_popular, container, false);

        mHeaderTextView = (TextView) v.findViewById(R.id.txt_popular_header);
        // mPopular is null here if onCreate reported an error, so the header falls back to empty
        // text.
        mHeaderTextView.setText(mPopular != null ? mPopular.getName().toUpperCase() : "");

        mPopularRecyclerView = (RecyclerView) v.findViewById(R.id.rv_popular);
        if (mPopularRecyclerView != null) {
            int spaceInPixels = getActivity().getResources()
                .getDimensionPixelSize(R.dimen.shows_az_divider_space);

            mHomePopularAdapter = new HomePopularAdapter(getDeviceForm(getActivity()), this);
            mPopularRecyclerView.setAdapter(mHomePopularAdapter);
            RecyclerView.ItemAnimator animator = mPopularRecyclerView.getItemAnimator();
            // With change animations off, item-change notifications such as
            // notifyVisibleItemsChanged in onResume rebind rows in place.
            if (animator instanceof SimpleItemAnimator) {
                ((SimpleItemAnimator) animator).setSupportsChangeAnimations(false);
            }

            mPopularRecyclerView.addItemDecoration(
                    new BottomRightSpaceDecoration(0, spaceInPixels));
            // Horizontal and not reversed. onComplete builds the pager's scroll listener from this
            // layout manager, so it must be set first.
            mPopularRecyclerView
                    .setLayoutManager(
                            new LinearLayoutManager(getActivity(),
                                    LinearLayoutManager.HORIZONTAL,
                                    false));
            mPopularRecyclerView.setAdapter(mHomePopularAdapter);
        }

        return v;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Missing arguments and a missing collection both end in the POPULAR_COLLECTION_ERROR
        // view, and mPopular stays null.
        Bundle args = getArguments();
        if (args == null) {
            showAndTrackErrorView(ErrorCode.POPULAR_COLLECTION_ERROR,
                    "No arguments provided to " + TAG);
        } else {
            mPopular = args.getParcelable(BUNDLE_POPULAR);
            if (mPopular == null) {
                showAndTrackErrorView(ErrorCode.POPULAR_COLLECTION_ERROR,
                        "Popular bundle is null");
            }
        }
    }

    @Override
    public void onDestroyView() {
        // After these references are dropped and the pager is cancelled, a callback that arrives
        // late finds a null adapter and skips its UI work.
        mPopularRecyclerView = null;
        mHomePopularAdapter = null;
        clearPagination();

        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Before data loads, any pending request is cancelled so that onResume starts fresh. After
        // loading, the adapter's list, including appended pages, is kept in mPopularItems.
        if(!isFragmentDataLoaded()){
            clearPagination();
        } else if (mHomePopularAdapter != null) {
            mPopularItems = mHomePopularAdapter.getItems();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // If nothing has loaded yet (first show or an earlier failure), onComplete rebuilds the
        // row; otherwise only the visible rows are rebound.
        if(!isFragmentDataLoaded()){
            onComplete();
        } else if (mHomePopularAdapter != null) {
            mHomePopularAdapter.notifyVisibleItemsChanged(mPopularRecyclerView);
        }
    }

    /**
     * Resets and reloads the row: it cancels any pager and empties the adapter, then shows the
     * collection's own items and points a new pager at the collection's next-page URL. When
     * mPopular is null it only clears.
     */
    @Override
    public void onComplete() {
        clearPagination();
        if (mHomePopularAdapter != null) {
            mHomePopularAdapter.clearItems();
        }

        if (mPopular != null) {
            mPopularItems = mPopular.getItems();

            if(mPopularPagination == null) {
                mPopularPagination = new EditorialCollectionPager(new DefaultCallback() {
                    @Override
                    public void onSuccess(Object result) {
                        // Trace: mPageNumber starts at 0. The first fetched page raises it to 1,
                        // which is below 2, so its items are appended. The next fetch raises it to
                        // 2, and only the callback's onComplete runs.
                        EditorialCollection editorialCollection = (EditorialCollection) result;
                        mPageNumber++;
                        if (mPageNumber < TOTAL_PAGES_TO_SHOW) {
                            super.onSuccess(editorialCollection);

                            List<CollectionItem> items = editorialCollection.getItems();

                            showItems(items);
                        } else {
                            // Unqualified, this call resolves to the anonymous callback's own
                            // onComplete below, which hides the loader, not to the fragment's
                            // reload.
                            onComplete();
                        }
                    }

                    @Override
                    public void onFailure(Exception e) {
                        super.onFailure(e);
                        // Fetch errors show the error view only while nothing is loaded; once
                        // items are on screen, a failed extra page changes nothing visible.
                        if (!isFragmentDataLoaded()) {
                            showAndTrackErrorView(ErrorCode.FEATURED_COLLECTION_ERROR, e.getMessage());
                        }
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        if (mHomePopularAdapter != null) {
                            // The loader is hidden on a later pass of the view's message queue, so
                            // the adapter is checked again in case onDestroyView cleared it
                            // meanwhile.
                            mPopularRecyclerView.post(() -> {
                                if (mHomePopularAdapter != null) {
                                    mHomePopularAdapter.hideLoader();
                                }
                            });
                        }
                    }

                    @Override
                    public Context getContext() {
                        // Gives the pager null rather than an activity that has been destroyed.
                        return !isActivityDestroyed() ? getActivity() : null;
                    }
                });

                mPopularRecyclerView.addOnScrollListener(mPopularPagination
                        .getScrollListener(mPopularRecyclerView.getLayoutManager()));
            }

            // Scroll-driven fetching starts from the next link in the collection's embedded
            // pagination.
            mPopularPagination.setNextUrl(mPopular.getEmbedPagination().getNext());

            showItems(mPopularItems);
            // Chooses between the content view and the error view based on mPopularItems.
            onFragmentDataLoaded();
        }
    }

    /**
     * Does nothing when no pager exists.
     */
    private void clearPagination() {
        if (mPopularPagination != null) {
            mPopularPagination.cancel();
            mPopularPagination = null;
        }
    }

    @Override
    protected void onFragmentDataLoaded() {
        // An empty list is treated like a missing one. Only a non-empty list marks the fragment
        // loaded, which stops onResume from reloading.
        if (mPopularItems != null && mPopularItems.size() != 0) {
            showContentView();
            setIsFragmentDataLoaded(true);
        } else {
            showAndTrackErrorView(ErrorCode.POPULAR_COLLECTION_ERROR, "Recent items is null or empty");
        }
    }

    @Override
    public void onCollectionItemClicked(CollectionItem collectionItem) {
        // Sends the tap to the activity as a play request.
        mHomeActivityPopularListener.onCollectionItemPlayed(collectionItem);
    }

    private void showItems(List<CollectionItem> items) {
        // Ignores null or empty lists and calls made after the view is destroyed. Items are
        // appended, which is why onComplete clears the adapter first.
        if (mHomePopularAdapter != null && items != null && items.size() > 0) {
            mHomePopularAdapter.appendItems(items);
        }
    }

}
