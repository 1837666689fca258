/*
 * Builds the SQLDelight database on a driver and exposes its one query group. The nested schema
 * creates the single trackRequest table, where sync defaults to 0 so a new row counts as unsynced.
 */
package com.veltavo.android.events.cache.eventslib

import com.veltavo.android.events.cache.EventDB
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlDriver

internal class EventDBImpl(
  driver: SqlDriver,
) : TransacterImpl(driver), EventDB {
  /**
   * Receives this database so the queries can reach its listener lists when a write has to notify
   * them.
   */
  override val eventStreamsQueries: EventStreamsQueriesImpl = EventStreamsQueriesImpl(this, driver)

  object Schema : SqlDriver.Schema {
    override val version: Int
      get() = 1

    override fun create(driver: SqlDriver) {
      driver.execute(null, """
          |CREATE TABLE trackRequest (
          |    id INTEGER PRIMARY KEY AUTOINCREMENT,
          |    payload TEXT NOT NULL,
          |    sync INTEGER DEFAULT 0
          |)
          """.trimMargin(), 0)
    }

    override fun migrate(
      driver: SqlDriver,
      oldVersion: Int,
      newVersion: Int,
    ) {
    }
  }
}
