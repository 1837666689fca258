/*
 * Lists shows loaded by a ShowsByAirdateLoader, whose scroll listener is attached to the list. It
 * reuses the A to Z layout and adds item spacing, with no index scrollbar. The lifecycle matches
 * the A to Z list: onResume starts a load through onComplete while the loaded flag is clear, and
 * onPause cancels an unfinished one. RecentShowsLoadCallback fills the adapter and calls
 * onFragmentDataLoaded. Show taps go to the hosting activity.
 */
package com.veltavo.discoverygo.fragments.home.shows;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.veltavo.discoverygo.adapters.AllShowsAdapter;
import com.veltavo.discoverygo.controls.pagination.BasePager;
import com.veltavo.discoverygo.controls.pagination.ShowsByAirdateLoader;
import com.veltavo.discoverygo.controls.spacing.BottomRightSpaceDecoration;
import com.veltavo.discoverygo.enums.ErrorCode;
import com.veltavo.discoverygo.fragments.BaseDiscoveryFragment;
import com.veltavo.discoverygo.interfaces.callbacks.content.CollectionShowListener;
import com.veltavo.discoverygo.base.SimpleCallback;
import com.veltavo.discoverygo.listeners.MarkerListener;
import com.veltavo.discoverygo.listeners.ShowListener;
import com.veltavo.discoverygo.models.api.Show;
import com.veltavo.discoverygo.util.TagUtils;
import com.veltavo.scigo.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Home shows fragment listing the latest shows
 */
public final class RecentShowsFragment extends BaseDiscoveryFragment implements SimpleCallback, ShowListener, MarkerListener {
    private String TAG = TagUtils.getTag(getClass());

    /**
     * Set in onAttach and cleared in onDetach, so show taps need the fragment attached.
     */
    private CollectionShowListener mHomeActivityShowsListener;
    private BasePager mShowsPagination;

    /**
     * Package-private so RecentShowsLoadCallback can reach it and the recycler view; both are null
     * from onDestroyView until the next view is created.
     */
    AllShowsAdapter mHomeAllShowsAdapter;
    RecyclerView mShowsRecyclerView;
    /**
     * Holds only the first loaded batch until onPause replaces it with the adapter's list.
     */
    List<Show> mShows;

    public static RecentShowsFragment newInstance() {
        return new RecentShowsFragment();
    }

    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);

        try {
            // Fails with a ClassCastException if the activity does not implement
            // CollectionShowListener.
            mHomeActivityShowsListener = (CollectionShowListener) activity;
        } catch (final ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement IHomeActivityShowsListener");
        }
    }

    @Override
    public void onDetach() {
        mHomeActivityShowsListener = null;

        super.onDetach();
    }

    @Override
    protected View onCreateDelegateView(final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        final View v = inflater.inflate(R.layout.fragment_home_shows_az, container, false);

        final Resources r = getActivity().getResources();
        final int spaceBottom = r.getDimensionPixelSize(R.dimen.shows_az_divider_space);
        final LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        llm.setOrientation(LinearLayoutManager.VERTICAL);

        mShowsRecyclerView = (RecyclerView) v.findViewById(R.id.rv_shows);
        final RecyclerView.ItemAnimator animator = mShowsRecyclerView.getItemAnimator();
        if (animator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) animator).setSupportsChangeAnimations(false);
        }

        mShowsRecyclerView.setLayoutManager(llm);
        // Item spacing comes from the divider dimension resource read above.
        mShowsRecyclerView.addItemDecoration(new BottomRightSpaceDecoration(spaceBottom, 0));
        mHomeAllShowsAdapter = new AllShowsAdapter(getDeviceForm(getActivity()), this, llm);
        mShowsRecyclerView.setAdapter(mHomeAllShowsAdapter);

        return v;
    }

    @Override
    public void onDestroyView() {
        mShowsRecyclerView = null;
        mHomeAllShowsAdapter = null;

        cancelPagination();
        setIsFragmentDataLoaded(false);
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();

        // An unfinished load is cancelled so onResume restarts it; once loaded, mShows is replaced
        // with the adapter's current shows.
        if (!isFragmentDataLoaded()) {
            cancelPagination();
        }
        else if (mHomeAllShowsAdapter != null) {
            mShows = mHomeAllShowsAdapter.getShows();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (!isFragmentDataLoaded()) {
            onComplete();
        }
    }

    private void cancelPagination() {
        if (mShowsPagination != null) {
            mShowsPagination.cancel();
            mShowsPagination = null;
        }
    }

    @Override
    public void onComplete() {
        // Any running loader is dropped, the loader view shown, and both mShows and the adapter
        // items are emptied before loading.
        cancelPagination();
        showLoaderView();
        setIsFragmentDataLoaded(false);
        mShows = new ArrayList<Show>();
        if (mHomeAllShowsAdapter != null) {
            mHomeAllShowsAdapter.clearItems();
        }

        // Always true after cancelPagination, so each call builds a new loader and adds that
        // loader's scroll listener to the list; this step needs the view, since mShowsRecyclerView
        // is dereferenced.
        if (mShowsPagination == null) {
            mShowsPagination = new ShowsByAirdateLoader(new RecentShowsLoadCallback(this));
            mShowsRecyclerView.addOnScrollListener(mShowsPagination.getScrollListener(mShowsRecyclerView.getLayoutManager()));
        }
        mShowsPagination.begin();
    }

    @Override
    protected void onFragmentDataLoaded() {
        // Null or empty data shows the error view and leaves the flag clear, so the next resume
        // tries again.
        if (mShows != null && mShows.size() != 0) {
            showContentView();
            setIsFragmentDataLoaded(true);
        }
        else {
            showAndTrackErrorView(ErrorCode.SHOWS_ERROR, "Shows is null or empty");
        }
    }

    @Override
    public void onShowClicked(final Show show) {
        mHomeActivityShowsListener.onShowPlayed(show);
    }
}
