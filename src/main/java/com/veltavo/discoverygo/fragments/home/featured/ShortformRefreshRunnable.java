/*
 * Hides the short-form adapter's loader once it is posted to the row's recycler view after paging
 * ends.
 */
package com.veltavo.discoverygo.fragments.home.featured;

final class ShortformRefreshRunnable implements Runnable {
    private final ShortformPageCallback callback;

    private ShortformRefreshRunnable( final ShortformPageCallback callback ) {
        this.callback = callback;
    }

    @Override
    public void run() {
        // onDestroyView may have cleared the adapter between posting and running; nothing happens
        // in that case.
        if ( this.callback.fragment.mHomeShortformAdapter != null ) {
            this.callback.fragment.mHomeShortformAdapter.hideLoader();
        }
    }

    /**
     * Factory used by ShortformPageCallback.onComplete.
     */
    public static Runnable create( final ShortformPageCallback callback ) {
        return new ShortformRefreshRunnable( callback );
    }
}
