/*
 * Shows every show in a vertical list with a letter index scrollbar beside it, filled by a
 * ShowsByNameLoader. While the loaded flag is clear, onResume calls onComplete. onComplete drops
 * any running loader, shows the loader view, clears the list and starts a fresh load. Its
 * AzShowsLoadCallback fills mShows and the adapter, then calls onFragmentDataLoaded, which picks
 * the content or error view. The scroll listener and the scrollbar share the adapter: the adapter
 * supplies section letters, and scrolling selects the matching scrollbar entry.
 */
package com.veltavo.discoverygo.fragments.home.shows;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.veltavo.discoverygo.adapters.AllShowsAdapter;
import com.veltavo.discoverygo.controls.pagination.BasePager;
import com.veltavo.discoverygo.controls.pagination.ShowsByNameLoader;
import com.veltavo.discoverygo.controls.indexablelayout.IndexableScrollbar;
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
import java.util.Timer;

/**
 * Home shows fragment listing all shows from A to Z
 */
public final class AzShowsFragment extends BaseDiscoveryFragment implements SimpleCallback, ShowListener, MarkerListener {
    private String TAG = TagUtils.getTag(getClass());

    /**
     * Set in onAttach and cleared in onDetach, so show taps need the fragment attached.
     */
    private CollectionShowListener mHomeActivityShowsListener;
    private BasePager mShowsPagination;

    private IndexableScrollbar mIndexableScrollbar;
    /**
     * Package-private, like the recycler view and mShows, so AzShowsLoadCallback can reach them;
     * onDestroyView nulls it, and the callback checks for that before use.
     */
    AllShowsAdapter mHomeAllShowsAdapter;
    RecyclerView mShowsRecyclerView;
    /**
     * An empty list at load start, then the first successful batch, and replaced from the adapter
     * in onPause once loading has finished.
     */
    List<Show> mShows;

    public static AzShowsFragment newInstance() {
        return new AzShowsFragment();
    }

    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);

        try {
            // The host activity must implement CollectionShowListener; any other activity fails
            // here with a ClassCastException naming it.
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
        // Change animations are turned off when the animator is a SimpleItemAnimator, so item
        // updates redraw in place.
        final RecyclerView.ItemAnimator animator = mShowsRecyclerView.getItemAnimator();
        if (animator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) animator).setSupportsChangeAnimations(false);
        }

        mShowsRecyclerView.setLayoutManager(llm);
        // The adapter receives the layout manager and this fragment as its show listener.
        mHomeAllShowsAdapter = new AllShowsAdapter(getDeviceForm(getActivity()), this, llm);
        mShowsRecyclerView.setAdapter(mHomeAllShowsAdapter);
        mShowsRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(final RecyclerView recyclerView, final int dx, final int dy) {
                // Both fields are null after onDestroyView, and the scrollbar is only assigned
                // after this listener is added, so either may be null when a scroll event arrives.
                if (mIndexableScrollbar != null && mHomeAllShowsAdapter != null) {
                    // Highlight the scrollbar letter of the first fully visible show
                    final IndexableScrollbar scrollbar = mIndexableScrollbar;
                    final char firstChar = mHomeAllShowsAdapter.getSectionCharacter(((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstCompletelyVisibleItemPosition());
                    if (scrollbar.mAlphabetCache != null && scrollbar.mAlphabetCache.size() != 0) {
                        // A '\0' section character selects the first cached letter at index 0.
                        if (firstChar == '\0') {
                            scrollbar.selectEntry(new Pair<Character, Integer>(scrollbar.mAlphabetCache.get(0).characterMap.first, Integer.valueOf(0)));
                        }
                        else {
                            // index counts the non-matching entries seen before the match; with a
                            // cache of A, B, C and first character 'C', A and B raise it to 2 and
                            // (C, 2) is selected.
                            int index = 0;
                            for (IndexableScrollbar.IndexItem entry : scrollbar.mAlphabetCache) {
                                if (entry.characterMap.first.charValue() == firstChar) {
                                    scrollbar.selectEntry(new Pair<Character, Integer>(entry.characterMap.first, Integer.valueOf(index)));
                                    continue;
                                }
                                index++;
                            }
                        }
                    }
                }
            }
        });

        mIndexableScrollbar = (IndexableScrollbar) v.findViewById(R.id.shows_indexable_scrollbar);
        // The scrollbar is set up through its fields: full alphabet mode, a colour for missing
        // letters, and a fade after 1500 ms lasting 250 ms, driven by a new Timer; showThenFadeOut
        // starts that cycle at once.
        mIndexableScrollbar.mFullAlphabetMode = true;
        mIndexableScrollbar.mMissingTextColor = R.color.shows_az_text_missing;
        mIndexableScrollbar.mFadeTimeout = 1500L;
        mIndexableScrollbar.mFadeDuration = 250L;
        mIndexableScrollbar.mFadeTimer = new Timer();
        mIndexableScrollbar.showThenFadeOut();

        mIndexableScrollbar.setTextSizeFromResources();
        mIndexableScrollbar.setCharacterLayout();
        mIndexableScrollbar.setTextColors();
        // The adapter becomes the scrollbar's data source once text size, layout and colours are
        // set.
        mIndexableScrollbar.setAdapterInterface(mHomeAllShowsAdapter);

        return v;
    }

    @Override
    public void onDestroyView() {
        // References are dropped, the loader cancelled and the flag cleared, so the next view
        // reloads on its first resume.
        mIndexableScrollbar = null;
        mShowsRecyclerView = null;
        mHomeAllShowsAdapter = null;

        cancelPagination();
        setIsFragmentDataLoaded(false);
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();

        // An unfinished load is cancelled and onResume starts it over, since the flag is still
        // clear; a finished load keeps its data, taken from the adapter.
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
        // cancelPagination always leaves the pager null, so the check below holds on every call
        // and each load gets a new ShowsByNameLoader and callback.
        cancelPagination();
        showLoaderView();
        setIsFragmentDataLoaded(false);
        mShows = new ArrayList<Show>();
        if (mHomeAllShowsAdapter != null) {
            mHomeAllShowsAdapter.clearItems();
        }

        if (mShowsPagination == null) {
            mShowsPagination = new ShowsByNameLoader(new AzShowsLoadCallback(this));
        }
        mShowsPagination.begin();
    }

    @Override
    protected void onFragmentDataLoaded() {
        // Null or empty data shows the error view and leaves the flag clear, so the next resume
        // tries again.
        if (mShows != null && mShows.size() != 0) {
            if (mIndexableScrollbar != null) {
                // Redraws the scrollbar against the newly loaded adapter data.
                mIndexableScrollbar.invalidate();
            }

            showContentView();
            setIsFragmentDataLoaded(true);
        }
        else {
            showAndTrackErrorView(ErrorCode.SHOWS_ERROR, "Shows is null or empty");
        }
    }

    @Override
    public void onShowClicked(final Show show) {
        // Needs the fragment attached; after onDetach the listener is null.
        mHomeActivityShowsListener.onShowPlayed(show);
    }
}
