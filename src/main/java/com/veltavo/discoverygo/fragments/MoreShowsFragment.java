/*
 * Shows a paged list of "more shows" items loaded from the href passed as the "show" argument.
 * onComplete resets the list and starts a MoreshowsPager on that href, which appends the items of
 * each returned Moreshows page to the adapter as the list is scrolled. The first non-empty page
 * switches the screen from loader to content and marks data loaded; before that, a failure shows
 * an error view or, for SignInRequiredException, invalidates the session. Clicked shows go to the
 * host activity through ShowListener. onResume starts loading whenever data is not marked loaded,
 * while onPause and onDestroyView cancel the pager.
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

import com.veltavo.discoverygo.adapters.MoreShowsAdapter;
import com.veltavo.discoverygo.enums.ErrorCode;
import com.veltavo.discoverygo.base.DefaultCallback;
import com.veltavo.discoverygo.base.SimpleCallback;
import com.veltavo.discoverygo.callbacks.ShowListener;
import com.veltavo.discoverygo.controls.api.SignInRequiredException;
import com.veltavo.discoverygo.controls.pagination.BasePager;
import com.veltavo.discoverygo.controls.pagination.MoreshowsPager;
import com.veltavo.discoverygo.controls.spacing.BottomRightSpaceDecoration;
import com.veltavo.discoverygo.listeners.ShowSelectListener;
import com.veltavo.discoverygo.models.api.Moreshows;
import com.veltavo.discoverygo.models.api.MoreshowsItem;
import com.veltavo.discoverygo.models.api.Show;
import com.veltavo.discoverygo.util.TagUtils;
import com.veltavo.scigo.R;

import java.util.ArrayList;
import java.util.List;

public final class MoreShowsFragment
        extends BaseDiscoveryFragment
        implements SimpleCallback, ShowSelectListener {

    /**
     * Holds the items of the first loaded page, or the adapter's items saved by onPause after
     * loading; onDestroyView clears it and onComplete resets it to an empty list.
     */
    List<MoreshowsItem> mMoreshowsItems;
    private String mMoreshowsHref;
    private RecyclerView mMoreshowsRecyclerView;
    private BasePager mMoreshowsPagination;
    private ShowListener mMoreShowsActivityListener;
    MoreShowsAdapter mMoreshowsAdapter;
    private String TAG = TagUtils.getTag(getClass());

    /**
     * The uri is stored under the "show" key that onCreate reads.
     */
    public static MoreShowsFragment newInstance(String moreShowsUri) {
        MoreShowsFragment fragment = new MoreShowsFragment();
        Bundle arguments = new Bundle();
        arguments.putString("show", moreShowsUri);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // The host activity must implement ShowListener to receive clicked shows; otherwise
        // attaching fails with a ClassCastException carrying a clearer message.
        try {
            mMoreShowsActivityListener = (ShowListener)activity;
        } catch (ClassCastException ex) {
            throw new ClassCastException(activity.toString() + " must implement IMoreShowsActivityListener");
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle arguments = getArguments();

        // A missing bundle is reported under GENRES_ERROR and a null or empty href under
        // MORE_SHOWS_ERROR; neither case stops onResume from calling onComplete while data is
        // unloaded.
        if (arguments == null) {
            showAndTrackErrorView(ErrorCode.GENRES_ERROR, "No arguments provided to " + TAG);
            return;
        }

        mMoreshowsHref = arguments.getString("show");

        if (mMoreshowsHref == null || mMoreshowsHref.isEmpty()) {
            showAndTrackErrorView(ErrorCode.MORE_SHOWS_ERROR, "Moreshows Href bundle is null or empty");
        }
    }

    @Override
    protected View onCreateDelegateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_more_shows, container, false);
        int decorationSpace = getActivity().getResources().getDimensionPixelSize(R.dimen.row_more_shows_divider_space);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());

        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        mMoreshowsRecyclerView = (RecyclerView)view.findViewById(R.id.rv_shows);

        RecyclerView.ItemAnimator animator = mMoreshowsRecyclerView.getItemAnimator();

        // Change animations are disabled so that updated rows are redrawn in place.
        if (animator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator)animator).setSupportsChangeAnimations(false);
        }

        mMoreshowsRecyclerView.setLayoutManager(layoutManager);
        mMoreshowsRecyclerView.addItemDecoration(new BottomRightSpaceDecoration(decorationSpace, 0));
        // The adapter receives this fragment as its ShowSelectListener, so taps reach
        // onShowClicked.
        mMoreshowsAdapter = new MoreShowsAdapter(getDeviceForm(getActivity()), this);
        mMoreshowsRecyclerView.setAdapter(mMoreshowsAdapter);

        // Re-appends any items still held in mMoreshowsItems to the new adapter. Because
        // onDestroyView nulls that field, items saved by onPause do not survive destruction of the
        // view itself.
        if (mMoreshowsItems != null) {
            addItemsToAdapter(mMoreshowsItems);
        }

        return view;
    }

    @Override
    public void onPause() {
        super.onPause();

        // Before loading finishes, the pager is cancelled and onResume restarts it. After loading,
        // the adapter's items are saved.
        if (!isFragmentDataLoaded()) {
            releaseResources();
        } else {
            // Save our shows for future use.
            if (mMoreshowsAdapter != null) {
                mMoreshowsItems = mMoreshowsAdapter.getItems();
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

    @Override
    public void onDestroyView() {
        // Unlike onPause, this also clears the saved items, and it resets the loaded flag so that
        // the next onResume reloads.
        mMoreshowsRecyclerView = null;
        mMoreshowsAdapter = null;
        mMoreshowsItems = null;

        releaseResources();
        setIsFragmentDataLoaded(false);

        super.onDestroyView();
    }

    private void releaseResources() {
        if (mMoreshowsPagination != null) {
            mMoreshowsPagination.cancel();
            mMoreshowsPagination = null;
        }
    }

    @Override
    public void onComplete() {
        // The previous pager is cancelled and nulled, so each call builds a new pager and adds its
        // scroll listener to the current RecyclerView.
        releaseResources();

        // Reset state and relaunch the pager.
        showLoaderView();
        setIsFragmentDataLoaded(false);
        mMoreshowsItems = new ArrayList<>();

        if (mMoreshowsAdapter != null) {
            mMoreshowsAdapter.clearItems();
        }

        if (mMoreshowsPagination == null) {
            // The href from the arguments is passed on unchanged; it is null if the bundle was
            // missing.
            mMoreshowsPagination = new MoreshowsPager(mMoreshowsHref, new DefaultCallback<Moreshows>() {
                @Override
                public void onSuccess(Moreshows moreshows) {
                    super.onSuccess(moreshows);

                    addItemsToAdapter(moreshows.getItems());

                    // Only the first successful page marks data loaded. For example, a first page
                    // of 10 items is appended, stored and shown, while later pages are only
                    // appended. An empty first page leaves the flag false, so the next page is
                    // treated as the first.
                    if (!isFragmentDataLoaded()) {
                        mMoreshowsItems = moreshows.getItems();
                        onFragmentDataLoaded();
                    }
                }

                @Override
                public void onFailure(Exception ex) {
                    super.onFailure(ex);

                    // After the first page has been shown, later failures leave the view
                    // unchanged.
                    if (!isFragmentDataLoaded()) {
                        if (ex instanceof SignInRequiredException) {
                            onSessionInvalidated();
                        } else {
                            showAndTrackErrorView(ErrorCode.MORE_SHOWS_ERROR, ex.getMessage());
                        }
                    }
                }

                @Override
                public void onComplete() {
                    super.onComplete();

                    // Hides the adapter's loading row when a request completes; the adapter is
                    // null after onDestroyView.
                    if (mMoreshowsAdapter != null) {
                        mMoreshowsAdapter.hideLoader();
                    }
                }

                @Override
                public Context getContext() {
                    // The pager gets null instead of a destroyed activity.
                    return isActivityDestroyed() ? null : getActivity();
                }
            });

            mMoreshowsRecyclerView.addOnScrollListener(mMoreshowsPagination.getScrollListener(mMoreshowsRecyclerView.getLayoutManager()));
        }

        mMoreshowsPagination.begin();
    }

    @Override
    protected void onFragmentDataLoaded() {
        // An empty first page shows MORE_SHOWS_ERROR and keeps data marked unloaded.
        if (mMoreshowsItems == null || mMoreshowsItems.size() == 0) {
            showAndTrackErrorView(ErrorCode.MORE_SHOWS_ERROR,
                    "Moreshows items is null or empty");

            return;
        }

        showContentView();
        setIsFragmentDataLoaded(true);
    }

    @Override
    public void onShowClicked(Show show) {
        mMoreShowsActivityListener.onShowSelected(show);
    }

    private void addItemsToAdapter(List<MoreshowsItem> items) {
        // Null or empty item lists are skipped; the adapter must exist, so a view must have been
        // created.
        if (items != null && items.size() > 0) {
            mMoreshowsAdapter.appendItems(items);
        }
    }
}
