/*
 * Lets callers get the schema, or build a database on a given driver, through the EventDB class
 * reference.
 */
package com.veltavo.android.events.cache.eventslib

import com.veltavo.android.events.cache.EventDB
import com.squareup.sqldelight.db.SqlDriver
import kotlin.reflect.KClass

internal val KClass<EventDB>.Schema: SqlDriver.Schema
  get() = EventDBImpl.Schema

internal fun KClass<EventDB>.newInstance(driver: SqlDriver): EventDB = EventDBImpl(driver)
