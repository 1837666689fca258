/*
 * Gives access to the SQLDelight event database. Schema and invoke delegate to the eventslib
 * helpers, and eventStreamsQueries holds the row operations that DiskCache calls.
 */
package com.veltavo.android.events.cache

import com.veltavo.android.events.cache.eventslib.Schema
import com.veltavo.android.events.cache.eventslib.newInstance

import com.squareup.sqldelight.Transacter
import com.squareup.sqldelight.db.SqlDriver

interface EventDB : Transacter {
    companion object {
        val Schema: SqlDriver.Schema
            get() = EventDB::class.Schema

        operator fun invoke(driver: SqlDriver): EventDB = EventDB::class.newInstance(driver)
    }

    val eventStreamsQueries: EventStreamsQueries
}
