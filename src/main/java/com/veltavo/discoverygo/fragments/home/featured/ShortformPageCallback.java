/*
 * Receives each further page of the short-form collection and caps the row at two pages in all:
 * the collection's own first page plus one fetched page. It reaches into HomeShortformFragment's
 * package-private fields and, when paging ends, posts a ShortformRefreshRunnable to hide the
 * adapter's loader.
 */
package com.veltavo.discoverygo.fragments.home.featured;

import android.content.Context;

import com.veltavo.discoverygo.base.DefaultCallback;
import com.veltavo.discoverygo.enums.ErrorCode;
import com.veltavo.discoverygo.models.api.EditorialCollection;

final class ShortformPageCallback extends DefaultCallback
{
    final HomeShortformFragment fragment;

    ShortformPageCallback( final HomeShortformFragment fragment )
    {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess( final Object response )
    {
        final EditorialCollection result = ( EditorialCollection ) response;
        // Example: mPageNumber starts at 0, so the first fetched page makes it 1 and is appended;
        // the next one makes it 2, is dropped, and ends paging through onComplete.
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
        if ( !fragment.isFragmentDataLoaded() )
        {
            // Once data is loaded, a failed later page leaves the row as it is; before that, the
            // error view replaces the row.
            fragment.showAndTrackErrorView( ErrorCode.RECENT_COLLECTION_ERROR, e.getMessage() );
        }
    }

    @Override
    public void onComplete()
    {
        super.onComplete();

        if ( fragment.mHomeShortformAdapter != null )
        {
            // Posting defers hideLoader to the view's UI queue; the runnable checks the adapter
            // again because onDestroyView may run first.
            fragment.mShortformRecyclerView.post( ShortformRefreshRunnable.create( this ) );
        }
    }

    @Override
    public Context getContext()
    {
        // Null once the activity is destroyed, otherwise the hosting activity.
        return fragment.isActivityDestroyed() ? null : fragment.getActivity();
    }
}
