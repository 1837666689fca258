/*
 * Lets a My List screen reload itself; refresh() always asks for the whole page rather than a
 * partial update.
 */
package com.veltavo.tve.presentation

/** A screen that shows My List and loads it again when the list changes. */
interface MyListRefreshable {
    fun refreshPage(forceWholePageRefresh: Boolean)

    fun refresh() = refreshPage(true)
}
