/*
 * Shows the list of shows for one genre, whose href arrives as the "genre_href" fragment argument.
 * Loading runs in two stages from onComplete. First a GenreLoader fetches the Genre, and the
 * hosting activity is told about it through GenreShowListener. Then a ShowsLoader pages through
 * the genre's SHOWS link, appending each page to the adapter as the list is scrolled. The first
 * non-empty page switches the screen from loader to content and logs a genre-visit analytics
 * event; until then a failure shows an error view or, for SignInRequiredException, invalidates the
 * session. onResume starts loading whenever data is not marked loaded, while onPause and
 * onDestroyView cancel the loaders.
 */
package com.veltavo.discoverygo.fragments;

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

import com.veltavo.discoverygo.adapters.AllShowsAdapter;
import com.veltavo.discoverygo.analytics.AnalyticsManager;
import com.veltavo.discoverygo.enums.ErrorCode;
import com.veltavo.discoverygo.base.DefaultCallback;
import com.veltavo.discoverygo.base.SimpleCallback;
import com.veltavo.discoverygo.data.loaders.base.TaskCallback;
import com.veltavo.discoverygo.callbacks.GenreShowListener;
import com.veltavo.discoverygo.controls.api.SignInRequiredException;
import com.veltavo.discoverygo.controls.pagination.BasePager;
import com.veltavo.discoverygo.controls.pagination.ShowsLoader;
import com.veltavo.discoverygo.controls.spacing.BottomRightSpaceDecoration;
import com.veltavo.discoverygo.listeners.ShowListener;
import com.veltavo.discoverygo.loaders.GenreLoader;
import com.veltavo.discoverygo.models.api.Genre;
import com.veltavo.discoverygo.models.api.Show;
import com.veltavo.discoverygo.models.api.enums.RelEnum;
import com.veltavo.discoverygo.util.TagUtils;
import com.veltavo.scigo.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class GenreShowsFragment
        extends BaseDiscoveryFragment
        implements SimpleCallback, ShowListener {

    private String mGenreHref;
    private Genre mGenre;
    private RecyclerView mShowsRecyclerView;
    /**
     * Package-private adapter for the list; it is null whenever no view exists, because
     * onDestroyView clears it.
     */
    AllShowsAdapter mHomeAllShowsAdapter;
    /**
     * Holds the shows of the first loaded page, or the adapter's items as saved by onPause once
     * data has loaded; onComplete resets it to an empty list.
     */
    List<Show> mShows;
    /**
     * Pager over the genre's shows; it is created when the genre loads and is cancelled and nulled
     * by releaseResources.
     */
    private BasePager mShowsPagination;
    private GenreLoader mGenreTask;
    private GenreShowListener mGenreActivityListener;
    private String TAG = TagUtils.getTag(getClass());

    /**
     * The href is stored under the "genre_href" key that onCreate reads back.
     */
    public static GenreShowsFragment newInstance(String genreHref) {
        GenreShowsFragment fragment = new GenreShowsFragment();
        Bundle arguments = new Bundle();
        arguments.putString("genre_href", genreHref);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // The host activity must implement GenreShowListener, which receives the loaded genre and
        // clicked shows; otherwise attaching fails with a ClassCastException carrying a clearer
        // message.
        try {
            mGenreActivityListener = (GenreShowListener)activity;
        } catch (ClassCastException ex) {
            throw new ClassCastException(activity.toString() + " must implement IGenreShowsActivityListener");
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle arguments = getArguments();

        // A missing bundle or href only shows the error view here; if onResume later calls
        // onComplete, a null href ends in the genre callback's onError.
        if (arguments == null) {
            showAndTrackErrorView(ErrorCode.GENRES_ERROR, "No arguments provided to " + TAG);
            return;
        }

        mGenreHref = arguments.getString("genre_href");

        if (mGenreHref == null || mGenreHref.isEmpty()) {
            showAndTrackErrorView(ErrorCode.GENRES_ERROR, "Genre Href bundle is null or empty");
        }
    }

    @Override
    protected View onCreateDelegateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home_shows_recent, container, false);
        int decorationSpace = getActivity().getResources().getDimensionPixelSize(R.dimen.shows_az_divider_space);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());

        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        mShowsRecyclerView = (RecyclerView)view.findViewById(R.id.rv_shows);

        // Change animations are turned off so that an updated row is redrawn in place rather than
        // cross-faded.
        RecyclerView.ItemAnimator animator = mShowsRecyclerView.getItemAnimator();

        if (animator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator)animator).setSupportsChangeAnimations(false);
        }

        mShowsRecyclerView.setLayoutManager(layoutManager);
        mShowsRecyclerView.addItemDecoration(new BottomRightSpaceDecoration(decorationSpace, 0));
        // The adapter gets this fragment as its ShowListener, so row taps reach onShowClicked.
        mHomeAllShowsAdapter = new AllShowsAdapter(getDeviceForm(getActivity()), this, layoutManager);
        mShowsRecyclerView.setAdapter(mHomeAllShowsAdapter);

        // Shows kept from onPause are put back into the new adapter when the view is rebuilt; the
        // pager went with the old view, so onResume then reloads the list from the first page.
        if (mShows != null) {
            addShowsToAdapter(mShows);
        }

        return view;
    }

    @Override
    public void onDestroyView() {
        // The views and adapter are dropped, the loaders are cancelled and the loaded flag is
        // cleared, so the next onResume reloads from scratch.
        mShowsRecyclerView = null;
        mHomeAllShowsAdapter = null;

        releaseResources();
        setIsFragmentDataLoaded(false);

        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();

        // Before data has loaded, the in-flight loaders are cancelled and onResume restarts them.
        // After it has loaded, the adapter's items are kept so that a rebuilt view can show them.
        if (!isFragmentDataLoaded()) {
            releaseResources();
        } else {
            // Save our shows for future use.
            if (mHomeAllShowsAdapter != null) {
                mShows = mHomeAllShowsAdapter.getItems();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (!isFragmentDataLoaded()) {
            onComplete();
        }
    }

    private void releaseResources() {
        if (mShowsPagination != null) {
            mShowsPagination.cancel();
            mShowsPagination = null;
        }

        if (mGenreTask != null) {
            mGenreTask.cancel();
            mGenreTask = null;
        }
    }

    @Override
    public void onComplete() {
        // Any previous genre load or pager is cancelled before a new one starts.
        releaseResources();

        // Reset state, reload the genre (which notifies the activity) and relaunch its pager.
        showLoaderView();
        setIsFragmentDataLoaded(false);
        mGenre = null;
        mShows = new ArrayList<>();

        if (mHomeAllShowsAdapter != null) {
            mHomeAllShowsAdapter.clearItems();
        }

        // releaseResources has just nulled mGenreTask, so a fresh loader is built for each reload.
        if (mGenreTask == null) {
            mGenreTask = new GenreLoader();
        }

        TaskCallback<Genre> genreCallback = new TaskCallback<Genre>() {
            @Override
            public void onSuccess(Genre result) {
                Genre genre = result;

                mGenre = genre;
                mGenreActivityListener.onGenreSelected(mGenre);

                // The pager is built on the genre's SHOWS link, and its scroll listener is
                // attached so that scrolling the list requests further pages.
                if (mShowsPagination == null) {
                    mShowsPagination = new ShowsLoader(mGenre.getLinksHref(RelEnum.SHOWS),
                            new DefaultCallback<Show>() {
                                @Override
                                public void onSuccess(List<Show> shows) {
                                    super.onSuccess(shows);

                                    addShowsToAdapter(shows);

                                    // Only the first successful page marks data loaded. For
                                    // example, a first page of 20 shows is appended, stored in
                                    // mShows and shown, while a second page of 20 is only
                                    // appended. An empty first page makes onFragmentDataLoaded
                                    // show an error and leave the flag false, so the next page is
                                    // treated as the first again.
                                    if (!isFragmentDataLoaded()) {
                                        mShows = shows;
                                        onFragmentDataLoaded();
                                    }
                                }

                                @Override
                                public void onFailure(Exception ex) {
                                    super.onFailure(ex);

                                    // Once a page has been shown, failures of later pages change
                                    // no view here.
                                    if (!isFragmentDataLoaded()) {
                                        if (ex instanceof SignInRequiredException) {
                                            onSessionInvalidated();
                                        } else {
                                            showAndTrackErrorView(ErrorCode.GENRES_ERROR, ex.getMessage());
                                        }
                                    }
                                }

                                @Override
                                public void onComplete() {
                                    // Hides the adapter's loading row when a page request
                                    // completes; the adapter is null after onDestroyView.
                                    super.onComplete();

                                    if (mHomeAllShowsAdapter != null) {
                                        mHomeAllShowsAdapter.hideLoader();
                                    }
                                }

                                @Override
                                public Context getContext() {
                                    // The pager gets null instead of a destroyed activity.
                                    return isActivityDestroyed() ? null : getActivity();
                                }
                            });

                    mShowsRecyclerView.addOnScrollListener(mShowsPagination.getScrollListener(mShowsRecyclerView.getLayoutManager()));
                }

                mShowsPagination.begin();
            }

            @Override
            public void onError(Exception ex) {
                // Sign-in errors invalidate the session; any other error shows the GENRES_ERROR
                // view with the exception message.
                if (ex instanceof SignInRequiredException) {
                    onSessionInvalidated();
                } else {
                    showAndTrackErrorView(ErrorCode.GENRES_ERROR, ex.getMessage());
                }
            }

            @Override
            public void onCancelled() {
                // A cancelled genre load, as caused by releaseResources, swaps the loader view
                // back for content.
                showContentView();
            }
        };

        // A null href is routed through the callback's onError, which gives the same error view as
        // a failed load.
        if (mGenreHref == null) {
            genreCallback.onError(new Exception("Genre Href is null"));
        } else {
            mGenreTask.loadFromHref(getActivity(), mGenreHref, genreCallback);
        }
    }

    @Override
    protected void onFragmentDataLoaded() {
        // An empty first page counts as an error, so data stays marked unloaded.
        if (mShows == null || mShows.size() == 0) {
            showAndTrackErrorView(ErrorCode.GENRES_ERROR,
                    "Shows is null or empty");

            return;
        }

        showContentView();
        setIsFragmentDataLoaded(true);

        // Track the genre visit event
        HashMap<String, String> properties = new HashMap<>();
        // The event property is the genre name, or an empty string if no genre is set.
        properties.put(getString(R.string.ab_event_genre_property), mGenre == null ? "" : mGenre.getName());

        AnalyticsManager.logAppboyEvent(getString(R.string.ab_event_visited_genre), properties, getActivity());
    }

    @Override
    public void onShowClicked(Show show) {
        mGenreActivityListener.onShowSelected(show);
    }

    private void addShowsToAdapter(List<Show> shows) {
        // Null or empty pages are skipped; the adapter must exist, which means a view must have
        // been created.
        if (shows != null && shows.size() > 0) {
            mHomeAllShowsAdapter.appendItems(shows);
        }
    }
}
