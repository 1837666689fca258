/*
 * Broadcasts My List changes through one PublishSubject: notifyChanged emits, and changes() lets
 * screens subscribe.
 */
package com.veltavo.tve.ui.components.presenters

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

/** Tells the screens when an item was added to or removed from My List. */
class FavouriteStateObserver {
    class Change(val itemId: String?, val isFavourite: Boolean)

    /**
     * No replay: subscribers see only changes made after they subscribe.
     */
    private val changes = PublishSubject.create<Change>()

    fun notifyChanged(itemId: String?, isFavourite: Boolean) = changes.onNext(Change(itemId, isFavourite))

    fun changes(): Observable<Change> = changes
}
