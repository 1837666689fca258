/*
 * Hides the watch-more adapter's loader once it is posted to the row's recycler view at the end of
 * paging.
 */
package com.veltavo.discoverygo.fragments.home.featured;

final class WatchMoreRefreshRunnable implements Runnable
{
    private final WatchMorePageCallback callback;

    private WatchMoreRefreshRunnable( final WatchMorePageCallback callback )
    {
        this.callback = callback;
    }

    @Override
    public void run()
    {
        // The adapter is rechecked because onDestroyView may have cleared it after the post; then
        // nothing is done.
        if ( callback.fragment.mHomeWatchMoreAdapter != null )
        {
            callback.fragment.mHomeWatchMoreAdapter.hideLoader();
        }
    }

    /**
     * Factory used by WatchMorePageCallback.onComplete.
     */
    public static Runnable create( final WatchMorePageCallback callback )
    {
        return new WatchMoreRefreshRunnable( callback );
    }
}
