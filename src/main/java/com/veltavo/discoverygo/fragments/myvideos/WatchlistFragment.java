/*
 * Watchlist screen on top of MyVideosListFragment. It keeps one MediaContentLoader while the view
 * lives, drops shows, series and specials from each page, and adds an edit button. Leaving edit
 * mode sends the adapter's marked ids to the watchlist manager on one endpoint's scheduler, then
 * on another it removes the marked rows, updates the empty state and shows a count toast.
 * mFirstPageLoading, set whenever createPagination runs, makes the next page replace the adapter's
 * contents instead of adding to them.
 */
package com.veltavo.discoverygo.fragments.myvideos;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;
import com.veltavo.ServiceContainer;
import com.veltavo.discoverygo.controls.pagination.BasePager;
import com.veltavo.discoverygo.controls.pagination.MediaContentLoader;
import com.veltavo.discoverygo.listeners.ShowVideoToggleListener;
import com.veltavo.discoverygo.mycontent.MyVideosManagerHub;
import com.veltavo.discoverygo.models.myvideos.MyVideosItem;
import com.veltavo.discoverygo.models.myvideos.enums.MyVideosTypeEnum;
import com.veltavo.discoverygo.util.ColorHelper;
import com.veltavo.models.enums.TypeEnum;
import com.veltavo.models.interfaces.api.IMediaContent;
import com.veltavo.network.EndpointProvider;
import com.veltavo.scigo.R;

import java.util.HashSet;
import java.util.List;

public final class WatchlistFragment extends MyVideosListFragment
{
    private Button mEditButton;
    /** Set when a load starts from the first page (createPagination precedes each begin). */
    private boolean mFirstPageLoading;

    public static WatchlistFragment newInstance(ShowVideoToggleListener listener)
    {
        WatchlistFragment fragment = new WatchlistFragment();

        // mScheduler is set before the fragment is attached; the removal call takes its threads
        // from it.
        fragment.mScheduler = ServiceContainer.getComponent(EndpointProvider.class);
        fragment.setFragmentListener(listener);

        return fragment;
    }

    @Override
    protected final View onCreateDelegateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        View view = super.onCreateDelegateView(inflater, container, savedInstanceState);

        mEditButton = (Button) view.findViewById(R.id.btn_edit);
        mEditButton.setTextColor(ColorHelper.getPrimaryColor());
        mEditButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public final void onClick(View v)
            {
                // The label doubles as the mode state: text equal to the edit string means edit
                // mode is currently off.
                if (mEditButton.getText().equals(getResources().getString(R.string.edit)))
                {
                    mEditButton.setText(getResources().getString(R.string.done));
                    mMyVideosFragmentListener.setEditMode(true);
                    mMyVideosVideoAdapter.setEditMode(true);
                }
                else
                {
                    mEditButton.setText(getResources().getString(R.string.edit));
                    mMyVideosFragmentListener.setEditMode(false);
                    mMyVideosVideoAdapter.setEditMode(false);

                    // The same set supplies the ids to remove and, later, the count shown in the
                    // toast.
                    final HashSet<String> deletionItems = mMyVideosVideoAdapter.mDeletionItems;
                    // The removal runs on the fourth endpoint's scheduler and its result is
                    // handled on the third.
                    MyVideosManagerHub.getWatchlistManager().removeFromWatchlistAsync(deletionItems)
                            .subscribeOn(mScheduler.getFourthEndpoint())
                            .observeOn(mScheduler.getThirdEndpoint())
                            .subscribe(response -> {
                                List<MyVideosItem> markedItems = mMyVideosVideoAdapter.getDeletionItems();
                                mMyVideosVideoAdapter.removeItems(markedItems);
                                // Entry 1 is used when exactly one id was removed and entry 2
                                // otherwise; with 3 ids the text is "3 ", then the plural string,
                                // a space and the removed string.
                                String[] removeStrings = {getString(R.string.items_removed), getString(R.string.items_singular), getString(R.string.items_plural)};
                                updateEmptyState();

                                Toast toast = Toast.makeText(getActivity(), String.format("%d %s " + removeStrings[ 0 ], deletionItems.size(), (deletionItems.size() == 1 ? removeStrings[ 1 ] : removeStrings[ 2 ])), Toast.LENGTH_SHORT);
                                toast.show();
                            });
                 }
            }
        });

        return view;
    }

    @Override
    protected final int getLayoutId()
    {
        return R.layout.fragment_watchlist;
    }

    @Override
    protected final MyVideosTypeEnum getVideoType()
    {
        return MyVideosTypeEnum.WATCHLIST;
    }

    @Override
    protected final BasePager createPagination()
    {
        // Each call flags the coming page as a first page, whether the pager is new or reused.
        mFirstPageLoading = true;
        if (mMyItemsPagination != null)
        {
            _isLoading = true;
            return mMyItemsPagination;
        }
        else
        {
            // A new pager is made only when none exists, after view creation or resetPagination,
            // and its scroll listener is attached to the list using the list's layout manager.
            mMyItemsPagination = new MediaContentLoader(null, createDataCallback());
            mVideoRecyclerView.addOnScrollListener(mMyItemsPagination.getScrollListener(mVideoRecyclerView.getLayoutManager()));

            _isLoading = true;
            return mMyItemsPagination;
        }
    }

    @Override
    protected final void onItemsLoaded(List<IMediaContent> items)
    {
        // Content is shown even for a null page, and the empty state is always recomputed at the
        // end.
        showContentView();

        if (mMyVideosVideoAdapter != null && items != null)
        {
            // The first page replaces the adapter contents; later pages are merged after them.
            if (mFirstPageLoading)
            {
                mMyVideosVideoAdapter.clearItems();
                mFirstPageLoading = false;
            }

            // Shows, series and specials are left out of the watchlist
            List<MyVideosItem> watchlistItems = Stream.of(items)
                    .map((IMediaContent item) -> new MyVideosItem(item))
                    .filter((MyVideosItem myVideosItem) -> myVideosItem.getTypeEnum() != TypeEnum.SHOW
                            && myVideosItem.getTypeEnum() != TypeEnum.SERIES
                            && myVideosItem.getTypeEnum() != TypeEnum.SPECIAL)
                    .collect(Collectors.<MyVideosItem>toList());

            // Later pages arrive here after the first page has cleared the adapter, so they are
            // added after the existing rows.
            mMyVideosVideoAdapter.updateItems(watchlistItems);
        }
        updateEmptyState();
    }
}
