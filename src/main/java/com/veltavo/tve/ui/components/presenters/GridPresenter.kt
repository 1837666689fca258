/*
 * Sets two flags on every My List change while started; start subscribes and stop unsubscribes.
 */
package com.veltavo.tve.ui.components.presenters

import io.reactivex.disposables.Disposable

/**
 * Watches My List while a poster grid is shown: after a change, the grid's next page refresh shows
 * the list anew.
 */
class GridPresenter(private val favouriteStateObserver: FavouriteStateObserver) {
    private var subscription: Disposable? = null
    private var changed = false

    /** Whether My List changed since the Shows tab last went back to its top. */
    var dataStateChanged = false

    fun start() {
        // Drops any earlier subscription, so repeated start calls keep a single subscription.
        subscription?.dispose()
        subscription = favouriteStateObserver.changes().subscribe {
            // changed is cleared by isRefreshable; dataStateChanged stays true until code outside
            // this class sets it back.
            changed = true
            dataStateChanged = true
        }
    }

    fun stop() {
        subscription?.dispose()
        subscription = null
    }

    /** Whether My List changed since the last refresh; asking counts as the refresh. */
    fun isRefreshable(): Boolean = changed.also { changed = false }
}
