/*
 * Shows the home tab's genre list in a vertical RecyclerView and fills it page by page from a
 * GenresPager. onComplete is the load entry point: it resets state and starts a pager whose
 * callback appends each page to the adapter. After each page, until the tab counts as loaded, the
 * callback checks whether the adapter now holds items. onResume calls onComplete until data is
 * loaded. onPause either cancels an unfinished load or saves the adapter's items into mGenres, so
 * onCreateDelegateView can refill a recreated view. Selecting a genre is tracked in analytics and
 * forwarded to the host activity.
 */
package com.veltavo.discoverygo.fragments.home;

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

import com.veltavo.discoverygo.DiscoveryApplication;
import com.veltavo.discoverygo.adapters.GenreAdapter;
import com.veltavo.discoverygo.controls.api.SignInRequiredException;
import com.veltavo.discoverygo.controls.pagination.BasePager;
import com.veltavo.discoverygo.controls.pagination.GenresPager;
import com.veltavo.discoverygo.controls.spacing.BottomSpaceItemDecoration;
import com.veltavo.discoverygo.enums.ErrorCode;
import com.veltavo.discoverygo.analytics.AnalyticsManager;
import com.veltavo.discoverygo.base.DefaultCallback;
import com.veltavo.discoverygo.callbacks.GenreListener;
import com.veltavo.discoverygo.models.api.Genre;
import com.veltavo.discoverygo.util.DeviceFormUtils;
import com.veltavo.discoverygo.util.TagUtils;
import com.veltavo.scigo.R;

import java.util.List;

public final class HomeGenresFragment extends HomeTabFragment implements GenreListener {

    private String TAG = TagUtils.getTag(getClass());

    /**
     * Genres copied from the adapter in onPause once loaded; they refill the list when the view is
     * rebuilt, and are cleared on every full reload.
     */
    private List<Genre> mGenres;
    RecyclerView mGenresRecyclerView;
    GenreAdapter mHomeAllGenresAdapter;
    protected GenreListener mGenresActivityListener;

    /**
     * Running pager, or null when none is running; cancelPagination cancels it and drops the
     * reference.
     */
    private BasePager mGenresPagination;

    public static HomeGenresFragment newInstance() {
        return new HomeGenresFragment();
    }

    @Override
    public String getTitle() {
        return DiscoveryApplication.getInstance().getString(R.string.browse);
    }

    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);

        // The host activity must implement GenreListener; any other activity fails here with a
        // ClassCastException that names it.
        try {
            mGenresActivityListener = (GenreListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement IGenresActivityListener");
        }
    }

    @Override
    public void onDestroyView() {
        // View references are dropped and paging is cancelled before the superclass tears the view
        // down; the pager's completion callback re-checks the adapter for null for this case.
        mGenresRecyclerView = null;
        mHomeAllGenresAdapter = null;
        cancelPagination();
        super.onDestroyView();
    }

    @Override
    protected View onCreateDelegateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.fragment_home_genres, container, false);

        LinearLayoutManager layoutManager = new LinearLayoutManager(fragmentView.getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        mGenresRecyclerView =  (RecyclerView) fragmentView.findViewById(R.id.rv_content);
        // Change animations are turned off so items updated in place are not cross-faded.
        RecyclerView.ItemAnimator animator = mGenresRecyclerView.getItemAnimator();
        if (animator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) animator).setSupportsChangeAnimations(false);
        }
        mGenresRecyclerView.setLayoutManager(layoutManager);

        int divider_height = getActivity().getResources().getDimensionPixelSize(R.dimen.genre_divider_space);
        mGenresRecyclerView.addItemDecoration(new BottomSpaceItemDecoration(divider_height));

        mHomeAllGenresAdapter = new GenreAdapter(DeviceFormUtils.getDeviceForm(getActivity()), this);
        mGenresRecyclerView.setAdapter(mHomeAllGenresAdapter);

        // A view rebuilt after loading gets the genres saved in onPause back directly, with no new
        // request.
        if(mGenres != null) {
            populateGenres(mGenres);
            onFragmentDataLoaded();
        }

        return fragmentView;
    }

    @Override
    public void onPause() {
        super.onPause();

        // An unfinished load is cancelled here and restarted by onResume; a finished one keeps its
        // items in mGenres.
        if (!isFragmentDataLoaded()) { cancelPagination(); }
        else if (mHomeAllGenresAdapter != null) { mGenres = mHomeAllGenresAdapter.getItems(); }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!isFragmentDataLoaded()) { onComplete(); }
    }

    private void cancelPagination() {
        if(mGenresPagination != null) {
            mGenresPagination.cancel();
            mGenresPagination = null;
        }
    }

    @Override
    public void onComplete() {
        // A full reload: paging is reset, items and the genres saved in onPause are cleared and
        // the loaded flag is reset before the first page is requested.
        cancelPagination();
        showLoaderView();
        setIsFragmentDataLoaded(false);
        mGenres = null;

        if(mHomeAllGenresAdapter != null) {
            mHomeAllGenresAdapter.clearItems();
        }

        // cancelPagination above has just cleared the field, so each call builds a new pager and
        // adds its scroll listener.
        if(mGenresPagination == null) {
            mGenresPagination = new GenresPager(new DefaultCallback<Genre>() {
                @Override
                public void onPageLoaded(List<Genre> results) {
                    super.onPageLoaded(results);
                    populateGenres(results);
                    // Until the tab counts as loaded, each page triggers the item check; once it
                    // has items, later pages only append.
                    if(!isFragmentDataLoaded()) { onFragmentDataLoaded(); }
                }

                @Override
                public void onFailure(Exception e) {
                    super.onFailure(e);

                    // Failures replace the screen only before any data is shown; for a later page
                    // this override does nothing more.
                    if (!isFragmentDataLoaded()) {
                        if (e instanceof SignInRequiredException){
                            onSessionInvalidated();
                        } else {
                            showAndTrackErrorView(ErrorCode.GENRES_ERROR, e.getMessage());
                        }
                    }
                }

                @Override
                public void onComplete() {
                    super.onComplete();
                    if(mHomeAllGenresAdapter != null) {
                        // Hiding the loader is posted to the RecyclerView's queue and checks the
                        // adapter again, since the view may be destroyed before the post runs.
                        mGenresRecyclerView.post(new Runnable() {
                            @Override
                            public void run() {
                                if (mHomeAllGenresAdapter != null) {
                                    mHomeAllGenresAdapter.hideLoader();
                                }
                            }
                        });
                    }
                }

                @Override
                public Context getContext() {
                    return isActivityDestroyed() ? null : getActivity();
                }
            });
            // Relies on the view already existing, because the scroll listener is bound to this
            // RecyclerView's layout manager.
            mGenresRecyclerView.addOnScrollListener(mGenresPagination.getScrollListener(mGenresRecyclerView.getLayoutManager()));
        }
        mGenresPagination.begin();
    }

    @Override
    public void onGenreSelected(Genre genre) {
        AnalyticsManager.trackShowView(getActivity(), getString(R.string.analytics_pageview_genres_aggregate_page) + " " + genre.getName(), getString(R.string.analytics_screentype_genre_hub), null);
        mGenresActivityListener.onGenreSelected(genre);
    }

    @Override
    protected void onFragmentDataLoaded() {
        // A missing or still empty adapter, as when the first page is an empty list, shows the
        // error view and leaves the loaded flag false, so onResume retries.
        if (mHomeAllGenresAdapter != null && mHomeAllGenresAdapter.getDataCount() != 0) {
            showContentView();
            setIsFragmentDataLoaded(true);
        } else {
            showAndTrackErrorView(ErrorCode.GENRES_ERROR, "Genres is null or empty");
        }
    }

    private void populateGenres(List<Genre> genres) {
        // Null or empty pages are skipped; appending needs the adapter created in
        // onCreateDelegateView.
        if(genres != null && genres.size() > 0) {
            mHomeAllGenresAdapter.appendItems(genres);
        }
    }
}
