/*
 * Shows an editorial collection as a horizontal row of cards on the featured home page and loads
 * more items as the user scrolls. onCreate reads the collection from the arguments, and
 * onCreateDelegateView builds the row and its adapter. onResume then calls onComplete, which fills
 * the adapter with the collection's own items and starts a pager at the collection's next-page
 * URL. ShortformPageCallback appends later pages through updateAdapterItems and shares
 * mPageNumber, the adapter and the recycler view with this fragment through package-private
 * fields. Card clicks and watchlist or info actions go to the hosting activity as a
 * CollectionListener.
 */
package com.veltavo.discoverygo.fragments.home.featured;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.veltavo.discoverygo.adapters.HomeRecentAdapter;
import com.veltavo.discoverygo.base.SimpleCallback;
import com.veltavo.discoverygo.enums.ErrorCode;
import com.veltavo.discoverygo.interfaces.callbacks.content.CollectionListener;
import com.veltavo.discoverygo.controls.pagination.BasePager;
import com.veltavo.discoverygo.controls.pagination.RecentCollectionPager;
import com.veltavo.discoverygo.controls.spacing.BottomRightSpaceDecoration;
import com.veltavo.discoverygo.listeners.CollectionVideoListener;
import com.veltavo.discoverygo.listeners.MarkerListener;
import com.veltavo.discoverygo.models.api.CollectionItem;
import com.veltavo.discoverygo.models.api.EditorialCollection;
import com.veltavo.discoverygo.models.api.Video;
import com.veltavo.discoverygo.models.api.interfaces.IVideoContentModel;
import com.veltavo.discoverygo.util.TagUtils;
import com.veltavo.scigo.R;

import java.util.List;

public final class HomeShortformFragment extends BaseFeaturedFragment implements SimpleCallback, CollectionVideoListener, MarkerListener
{
    /**
     * Argument key under which the EditorialCollection parcelable is passed in; onCreate reads it.
     */
    public static final String BUNDLE_SHORTFORM = "shortform";
    private static final int TOTAL_PAGES_TO_SHOW = 2;

    /**
     * Built from the runtime class and used in the missing-arguments error message.
     */
    private String TAG = TagUtils.getTag(getClass());

    /**
     * Package-private so ShortformPageCallback can post to it; null from onDestroyView until the
     * next onCreateDelegateView.
     */
    RecyclerView mShortformRecyclerView;

    /**
     * The hosting activity, set in onAttach and cleared in onDetach; the click and watchlist
     * handlers dereference it without a null check, so they rely on the fragment being attached.
     */
    private CollectionListener mHomeActivityShortformListener;
    private EditorialCollection mShortform;
    /**
     * Items last shown: the collection's own items after onComplete, or the adapter's full list
     * saved in onPause once data is loaded.
     */
    private List<CollectionItem> mShortformItems;

     /**
      * Read and null-checked by the page callback and its runnable, because onDestroyView clears
      * it while a page request may still be pending.
      */
     HomeRecentAdapter mHomeShortformAdapter;

    /**
     * Pager for the later pages; cancelled and dropped by releasePagination.
     */
    private BasePager mShortformPagination;
    private TextView mHeaderTextView;

    /**
     * Count of pages received by ShortformPageCallback; starts at 0 and only that callback
     * increments it.
     */
    int mPageNumber = 0;

    @Override
    public void onAttach( Activity activity )
    {
        super.onAttach( activity );
        // An activity that does not implement CollectionListener is rejected at attach time rather
        // than on the first click.
        try
        {
            mHomeActivityShortformListener = ( CollectionListener ) activity;
        }
        catch ( final ClassCastException castException )
        {
            throw new ClassCastException( activity.toString() + " must implement IHomeActivityRecentListener" );
        }
    }

    @Override
    public void onDetach()
    {
        mHomeActivityShortformListener = null;
        super.onDetach();
    }

    @Override
    protected View onCreateDelegateView( LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState )
    {
        View view = inflater.inflate( R.layout.fragment_home_tab_featuredpage_shortform, container, false );

        mHeaderTextView = ( TextView ) view.findViewById( R.id.txt_shortform_header );
        // onCreate has already run, so mShortform holds the argument, or is null when it was
        // missing, which leaves the header empty.
        mHeaderTextView.setText( mShortform != null ? mShortform.getName().toUpperCase() : "" );

        mShortformRecyclerView = ( RecyclerView ) view.findViewById( R.id.rv_shortform );

        if ( mShortformRecyclerView != null )
        {
            int dividerSpace = getActivity().getResources().getDimensionPixelSize( R.dimen.shows_az_divider_space );

            LinearLayoutManager recentLayoutManager = new LinearLayoutManager( getActivity() );
            recentLayoutManager.setOrientation( LinearLayoutManager.HORIZONTAL );

            mShortformRecyclerView.addItemDecoration( new BottomRightSpaceDecoration( 0, dividerSpace ) );

            final String analyticsSegment = getString( R.string.analytics_segment_shortform );
            mHomeShortformAdapter = new HomeRecentAdapter( getActivity(), analyticsSegment, this );
            // Turning off change animations lets notifyVisibleItemsChanged rebind the visible
            // cards in place without the default cross-fade.
            RecyclerView.ItemAnimator animator = mShortformRecyclerView.getItemAnimator();
            if ( animator instanceof SimpleItemAnimator )
            {
                ( ( SimpleItemAnimator ) animator ).setSupportsChangeAnimations( false );
            }
            mShortformRecyclerView.setLayoutManager( recentLayoutManager );
            mShortformRecyclerView.setAdapter( mHomeShortformAdapter );
        }

        return view;
    }

    @Override
    public void onCreate( @Nullable Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );

        // A missing bundle or collection shows the error view and leaves mShortform null, so
        // onComplete later skips paging.
        Bundle bundle = getArguments();
        if ( bundle == null )
        {
            int error = ErrorCode.RECENT_COLLECTION_ERROR;
            showAndTrackErrorView( error, "No arguments provided to " + TAG );
        }
        else
        {
            mShortform = bundle.getParcelable( BUNDLE_SHORTFORM );
            if ( mShortform == null )
            {
                int error = ErrorCode.RECENT_COLLECTION_ERROR;
                showAndTrackErrorView( error, "Recent bundle is null or empty" );
            }
        }
    }

    @Override
    public void onDestroyView()
    {
        mShortformRecyclerView = null;
        mHomeShortformAdapter = null;

        releasePagination();

        super.onDestroyView();
    }

    @Override
    public void onPause()
    {
        super.onPause();

        // If the first load never finished, pending page requests are cancelled so onResume can
        // start over; otherwise the adapter's items, including appended pages, are kept in
        // mShortformItems.
        if ( !isFragmentDataLoaded() )
        {
            releasePagination();
        }
        else if ( mHomeShortformAdapter != null )
        {
            mShortformItems = mHomeShortformAdapter.getItems();
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // A fragment whose data never loaded reloads from scratch; a loaded one only refreshes its
        // visible cards.
        if ( !isFragmentDataLoaded() )
        {
            onComplete(); //Call complete to initialize fragment data
        }
        else if ( mHomeShortformAdapter != null )
        {
            mHomeShortformAdapter.notifyVisibleItemsChanged( mShortformRecyclerView );
        }
    }

    /**
     * Cancels any pending pager and drops it so that onComplete creates a new one; does nothing
     * when there is no pager.
     */
    private void releasePagination() {
        if (mShortformPagination != null) {
            mShortformPagination.cancel();
            mShortformPagination = null;
        }
    }

    /**
     * Resets the row to the collection's first page: it cancels paging, clears the adapter,
     * appends the collection's items and arms a new pager with the next-page URL. It is the
     * SimpleCallback completion hook and is also called from onResume while no data is loaded.
     */
    @Override
    public void onComplete() {
        releasePagination();

        if (mShortform != null) {
            // When mShortform is null, the previous mShortformItems are kept and shown again.
            mShortformItems = mShortform.getItems();
        }

        if (mHomeShortformAdapter != null) {
            mHomeShortformAdapter.clearItems();
        }

        if (mShortform != null) {
            // releasePagination has just cleared the field, so each call builds a new pager and
            // adds its scroll listener to the recycler view.
            if (mShortformPagination == null) {
                mShortformPagination = new RecentCollectionPager(new ShortformPageCallback(this));
                mShortformRecyclerView.addOnScrollListener(mShortformPagination.getScrollListener(mShortformRecyclerView.getLayoutManager()));
            }
            mShortformPagination.setNextUrl(mShortform.getEmbedPagination().getNext());
        }

        updateAdapterItems(mShortformItems);

        // Picks content or error view from mShortformItems, so a collection with no items ends in
        // the error view.
        onFragmentDataLoaded();
    }

    @Override
    protected void onFragmentDataLoaded()
    {
        // A null list and an empty list both count as failure; only a non-empty list marks the
        // data loaded, which is what switches onPause and onResume to their loaded branches.
        if ( mShortformItems == null || mShortformItems.size() == 0 )
        {
            int error = ErrorCode.RECENT_COLLECTION_ERROR;
            showAndTrackErrorView( error, "Recent items is null or empty" );
        }
        else
        {
            showContentView();
            setIsFragmentDataLoaded( true );
        }
    }

    @Override
    public void onCollectionItemClicked( CollectionItem item )
    {
        mHomeActivityShortformListener.onCollectionItemSelected( item );

        // Only video items are remembered as the last clicked video; other item types are just
        // forwarded.
        if (item.getItem() instanceof IVideoContentModel)
        {
            setLastVideoClicked((IVideoContentModel) item.getItem());
        }
    }

    @Override
    public void onWatchlistAdd( Video video )
    {
        mHomeActivityShortformListener.onVideoAdded( video );
    }

    @Override
    public void onWatchlistRemove( Video videoDetails )
    {
        mHomeActivityShortformListener.onVideoShared( videoDetails );
    }

    @Override
    public void onInfoClick( Video video )
    {
        mHomeActivityShortformListener.onVideoInfoSelected( video );
    }

   /**
    * Appends to the end of the adapter's current list, ignoring null or empty lists and a
    * destroyed view. It is called for the first page here and for each later page from
    * ShortformPageCallback.
    */
   void updateAdapterItems( List<CollectionItem> items )
   {
       if ( (mHomeShortformAdapter != null) && ( items != null ) && ( items.size() > 0 ) )
       {
           mHomeShortformAdapter.appendItems( items );
       }
   }
}
