/*
 * Operations on stored event rows: insert a row, list unsynced rows as TrackRequest or mapped
 * values, and clean up rows by an id bound.
 */
package com.veltavo.android.events.cache

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.Transacter

interface EventStreamsQueries : Transacter {
    fun insertTrackRequest(id: Long?, payload: String, sync: Boolean?)
    fun getAllUnsyncData(): Query<TrackRequest>
    fun <T : Any> getAllUnsyncData(mapper: (id: Long, payload: String, sync: Boolean?) -> T): Query<T>
    fun cleanupSyncData(lastId: Long)
}
