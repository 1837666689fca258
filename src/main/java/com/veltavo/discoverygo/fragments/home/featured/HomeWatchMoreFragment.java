/*
 * Shows a curated editorial collection as a horizontal row on the featured home page, with the
 * same load cycle as the short-form row. onCreate reads the collection from the arguments, and
 * onCreateDelegateView builds the row and its adapter. While no data is loaded, onResume calls
 * onComplete, which fills the adapter with the collection's first items and arms an
 * EditorialCollectionLoader at the next-page URL. WatchMorePageCallback appends later pages and
 * reaches mPageNumber, the adapter and the recycler view through package-private fields. Item
 * clicks go to the hosting activity as a CollectionItemRemoveListener.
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

import com.veltavo.discoverygo.adapters.HomeWatchMoreAdapter;
import com.veltavo.discoverygo.enums.ErrorCode;
import com.veltavo.discoverygo.base.SimpleCallback;
import com.veltavo.discoverygo.interfaces.callbacks.content.CollectionItemRemoveListener;
import com.veltavo.discoverygo.controls.pagination.BasePager;
import com.veltavo.discoverygo.controls.pagination.EditorialCollectionLoader;
import com.veltavo.discoverygo.controls.spacing.BottomRightSpaceDecoration;
import com.veltavo.discoverygo.fragments.BaseDiscoveryFragment;
import com.veltavo.discoverygo.listeners.CollectionItemListener;
import com.veltavo.discoverygo.listeners.MarkerListener;
import com.veltavo.discoverygo.models.api.CollectionItem;
import com.veltavo.discoverygo.models.api.EditorialCollection;
import com.veltavo.discoverygo.util.TagUtils;
import com.veltavo.scigo.R;

import java.util.List;

public final class HomeWatchMoreFragment extends BaseDiscoveryFragment implements SimpleCallback,
                                                                                  CollectionItemListener,
                                                                                  MarkerListener {
    /**
     * Argument key for the EditorialCollection parcelable read in onCreate.
     */
    public static final String BUNDLE_WATCH_MORE = "watch_more";
    private static final int TOTAL_PAGES_TO_SHOW = 2;
    /**
     * Package-private so WatchMorePageCallback and WatchMoreRefreshRunnable can read them; the
     * view and adapter are null after onDestroyView, and mPageNumber counts received pages from 0.
     */
    RecyclerView mWatchMoreRecyclerView; HomeWatchMoreAdapter mHomeWatchMoreAdapter; int mPageNumber;
    /**
     * TAG is set in the constructor; the listener is the hosting activity from onAttach until
     * onDetach.
     */
    private String TAG; private CollectionItemRemoveListener mHomeActivityWatchMoreListener;
    /**
     * mWatchMoreItems holds the collection's items after onComplete and is replaced by the
     * adapter's full list in onPause once data is loaded.
     */
    private EditorialCollection mWatchMore; private List<CollectionItem> mWatchMoreItems;
    private BasePager mWatchMorePagination; private TextView mHeaderTextView;


    @Override
    public void onAttach( final Activity activity ) {
        super.onAttach( activity );
        try
        {
            // An activity that is not a CollectionItemRemoveListener is rejected at attach time.
            this.mHomeActivityWatchMoreListener = ( CollectionItemRemoveListener ) activity;
        }
        catch ( final ClassCastException castException )
        {
            throw new ClassCastException(((new StringBuilder()).append(activity.toString()).append(" must implement IHomeActivityWatchMoreListener").toString()) );
        }
    }

    @Override
    public void onDetach() {
        this.mHomeActivityWatchMoreListener = null;
        super.onDetach();
    }

    @Override
    protected View onCreateDelegateView( final LayoutInflater layoutInflater,
                                         @Nullable final ViewGroup viewGroup,
                                         @Nullable final Bundle savedInstanceState ) {
        final View view = layoutInflater.inflate( R.layout.fragment_home_tab_featuredpage_watch_more, viewGroup, false );
        this.mHeaderTextView = ( TextView ) view.findViewById(R.id.txt_watch_more_header );
        // Lets a long collection name wrap onto a second line instead of being cut to one.
        this.mHeaderTextView.setMaxLines( 2 );
        // onCreate has already run, so a missing collection leaves the header empty.
        this.mHeaderTextView.setText( this.mWatchMore != null ? this.mWatchMore.getName().toUpperCase() : "" );
        this.mWatchMoreRecyclerView = ( RecyclerView ) view.findViewById( R.id.rv_watch_more );
        if ( this.mWatchMoreRecyclerView != null ) {
            final int dividerSpace = this.getActivity().getResources().getDimensionPixelSize( R.dimen.row_watch_more_divider_space );
            // The adapter gets the device form reported by the base fragment, and it reports
            // clicks back to this fragment.
            this.mHomeWatchMoreAdapter = new HomeWatchMoreAdapter( this.getDeviceForm( this.getActivity() ), this );
            // With change animations off, notifyVisibleItemsChanged rebinds cards in place without
            // a cross-fade.
            final RecyclerView.ItemAnimator itemAnimator = this.mWatchMoreRecyclerView.getItemAnimator();
            if ( itemAnimator instanceof SimpleItemAnimator ) {
                ( ( SimpleItemAnimator ) itemAnimator ).setSupportsChangeAnimations( false );
            }

            this.mWatchMoreRecyclerView.addItemDecoration( new BottomRightSpaceDecoration( 0, dividerSpace ) );
            this.mWatchMoreRecyclerView.setLayoutManager( new LinearLayoutManager( this.getActivity(), LinearLayoutManager.HORIZONTAL, false ) );
            this.mWatchMoreRecyclerView.setAdapter( this.mHomeWatchMoreAdapter );
        }
        return view;
    }

    public void onCreate( @Nullable final Bundle bundle ) {
        super.onCreate( bundle );
        final Bundle arguments = this.getArguments();
        // Missing arguments or a missing collection show the error view and leave mWatchMore null,
        // and onComplete then does nothing beyond clearing.
        if ( arguments == null ) {
            this.showAndTrackErrorView(ErrorCode.CURATEDLIST_ERROR, ((new StringBuilder()).append("No arguments provided to ").append(this.TAG).toString()) );
        } else {
            // The literal key matches BUNDLE_WATCH_MORE.
            this.mWatchMore = arguments.getParcelable( "watch_more" );
            if ( this.mWatchMore == null ) {
                this.showAndTrackErrorView(ErrorCode.CURATEDLIST_ERROR, "Watch more bundle is null" );
            }
        }
    }

    /**
     * View and adapter are cleared here, so a page callback that arrives later finds a null
     * adapter and skips its UI work.
     */
    public void onDestroyView() {
        this.mWatchMoreRecyclerView = null;
        this.mHomeWatchMoreAdapter = null;
        this.releasePagination();
        super.onDestroyView();
    }

    public void onPause() {
        super.onPause();
        // An unfinished first load has its paging cancelled so onResume restarts it; a loaded row
        // saves the adapter's list, including appended pages.
        if ( !this.isFragmentDataLoaded() ) {
            this.releasePagination();
        } else if ( this.mHomeWatchMoreAdapter != null ) {
            this.mWatchMoreItems = this.mHomeWatchMoreAdapter.getItems();
        }
    }

    public void onResume() {
        super.onResume();
        // Reloads from scratch until data is marked loaded; after that, resume only refreshes the
        // visible cards.
        if ( !this.isFragmentDataLoaded() ) {
            this.onComplete();
        } else if ( this.mHomeWatchMoreAdapter != null ) {
            this.mHomeWatchMoreAdapter.notifyVisibleItemsChanged( this.mWatchMoreRecyclerView );
        }
    }

    /**
     * Rebuilds the row from the collection's first items: it cancels paging and clears the
     * adapter. Only when a collection exists does it then append the items, arm a fresh pager at
     * the next-page URL, and choose content or error view. With no collection, the adapter stays
     * empty and this method changes no view.
     */
    public void onComplete() {
        this.releasePagination();
        if ( this.mHomeWatchMoreAdapter != null ) {
            this.mHomeWatchMoreAdapter.clearItems();
        }

        if ( this.mWatchMore != null ) {
            this.mWatchMoreItems = this.mWatchMore.getItems();
            // releasePagination has just cleared the field, so this builds a new loader and adds
            // another scroll listener each time.
            if ( this.mWatchMorePagination == null ) {
                this.mWatchMorePagination = new EditorialCollectionLoader( new WatchMorePageCallback( this ) );
                this.mWatchMoreRecyclerView.addOnScrollListener( this.mWatchMorePagination.getScrollListener( this.mWatchMoreRecyclerView.getLayoutManager() ) );
            }

            this.mWatchMorePagination.setNextUrl( this.mWatchMore.getEmbedPagination().getNext() );
            this.updateAdapterItems( this.mWatchMoreItems );
            this.onFragmentDataLoaded();
        }
    }

    private void releasePagination() {
        if ( this.mWatchMorePagination != null ) {
            this.mWatchMorePagination.cancel();
            this.mWatchMorePagination = null;
        }
    }

    @Override
    protected void onFragmentDataLoaded() {
        if ( this.mWatchMoreItems == null || this.mWatchMoreItems.size() == 0 ) {
            this.showAndTrackErrorView( ErrorCode.CURATEDLIST_ERROR, "Watch More items is null or empty" );
        } else {
            this.showContentView();
            this.setIsFragmentDataLoaded( true );
        }
    }

    /**
     * The click is handed to the activity through its onCollectionItemRemoved method; nothing is
     * recorded here.
     */
    public void onCollectionItemClicked( final CollectionItem collectionItem ) {
        this.mHomeActivityWatchMoreListener.onCollectionItemRemoved( collectionItem );
    }

    /**
     * Appends to the end of the adapter's list, ignoring null or empty lists and a destroyed view;
     * used for the first page and for later pages.
     */
    void updateAdapterItems( final List<CollectionItem> collectionItems ) {
        if ( this.mHomeWatchMoreAdapter != null && collectionItems != null && collectionItems.size() > 0 ) {
            this.mHomeWatchMoreAdapter.appendItems( collectionItems );
        }
    }

    public HomeWatchMoreFragment() {
        // The tag comes from the runtime class, and the page count starts at zero.
        this.TAG = TagUtils.getTag( this.getClass() );
        this.mPageNumber = 0;
    }
}
