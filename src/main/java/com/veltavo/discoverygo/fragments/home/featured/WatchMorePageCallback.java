/*
 * Receives each further page of the watch-more collection and caps the row at two pages: the
 * collection's own items plus one fetched page. It uses HomeWatchMoreFragment's package-private
 * fields, and when paging stops it posts a WatchMoreRefreshRunnable to hide the adapter's loader.
 */
package com.veltavo.discoverygo.fragments.home.featured;

import android.content.Context;

import com.veltavo.discoverygo.base.DefaultCallback;
import com.veltavo.discoverygo.enums.ErrorCode;
import com.veltavo.discoverygo.models.api.EditorialCollection;

final class WatchMorePageCallback extends DefaultCallback
{
    final HomeWatchMoreFragment fragment;

    WatchMorePageCallback( final HomeWatchMoreFragment fragment )
    {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess( final Object response )
    {
        final EditorialCollection result = ( EditorialCollection ) response;
        // Example: starting from 0, the first fetched page raises the count to 1 and is appended;
        // the second raises it to 2, is dropped, and ends paging through onComplete.
        fragment.mPageNumber++;
        // Only the first two pages are shown
        if ( fragment.mPageNumber < 2 )
        {
            super.onSuccess( result );

            fragment.updateAdapterItems( result.getItems() );
        }
        else
        {
            onComplete();
        }
    }

    @Override
    public void onFailure( final Exception e )
    {
        super.onFailure( e );
        // A failure after data is loaded keeps the current row; a failure before that shows the
        // error view.
        if ( !fragment.isFragmentDataLoaded() )
        {
            fragment.showAndTrackErrorView( ErrorCode.FEATURED_COLLECTION_ERROR, e.getMessage() );
        }
    }

    @Override
    public void onComplete()
    {
        super.onComplete();

        if ( fragment.mHomeWatchMoreAdapter != null )
        {
            // hideLoader is posted to the recycler view's UI queue, and the runnable checks the
            // adapter again since the view may be destroyed before it runs.
            fragment.mWatchMoreRecyclerView.post( WatchMoreRefreshRunnable.create( this ) );
        }
    }

    @Override
    public Context getContext()
    {
        // Null after the activity is destroyed, otherwise the hosting activity.
        return fragment.isActivityDestroyed() ? null : fragment.getActivity();
    }
}
