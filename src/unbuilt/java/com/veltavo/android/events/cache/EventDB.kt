package com.veltavo.android.events.cache

import com.squareup.sqldelight.Transacter
import com.squareup.sqldelight.db.SqlDriver

/**
 * Schema and invoke hand off to the eventslib helpers, which build this interface from the class
 * for a given driver.
 */
interface EventDB : Transacter {
    companion object {
        val Schema: SqlDriver.Schema
            get() = com.veltavo.android.events.cache.eventslib.getSchema(EventDB::class)

        operator fun invoke(driver: SqlDriver): EventDB = com.veltavo.android.events.cache.eventslib.newInstance(EventDB::class, driver)
    }

    val eventStreamsQueries: EventStreamsQueries
}
