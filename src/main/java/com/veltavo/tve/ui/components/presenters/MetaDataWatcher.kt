/*
 * Exposes page metadata as read-only LiveData; PageMetadata wraps a string map, which
 * getPlayerMetadata returns as the same map instance.
 */
package com.veltavo.tve.ui.components.presenters

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

/** Metadata of the page around a player, which the player shows with its item. */
class MetaDataWatcher {
    class PageMetadata(private val values: Map<String, String>) {
        fun getPlayerMetadata(): Map<String, String> = values
    }

    private val metaData = MutableLiveData<PageMetadata>()

    fun getMetaData(): LiveData<PageMetadata> = metaData
}
