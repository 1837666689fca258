/*
 * Failing values are dropped, leaving the last passing one; MediatorLiveData forwards source
 * values only while the result is observed.
 */
package com.veltavo.tve.extensions

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData

/** The values of this LiveData that match [predicate]. */
fun <T> LiveData<T>.filter(predicate: (T) -> Boolean): LiveData<T> = MediatorLiveData<T>().apply {
    addSource(this@filter) { if (predicate(it)) value = it }
}
