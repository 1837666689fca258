/*
 * Registers the subscription with the composite and returns that same subscription, so the call
 * can be chained.
 */
package com.veltavo.utils

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

/** Adds this subscription to [disposables], so disposing them ends it too. */
fun Disposable.addTo(disposables: CompositeDisposable): Disposable {
    disposables.add(this)
    return this
}
