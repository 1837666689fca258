/*
 * Runs the SQL for the trackRequest table: reading unsynced rows, inserting a row and deleting
 * rows up to an id. A read comes back as a live query registered in the shared listener list. Each
 * write then notifies that list through the database, so open reads run again.
 */
package com.veltavo.android.events.cache.eventslib

import com.veltavo.android.events.cache.EventStreamsQueries
import com.veltavo.android.events.cache.TrackRequest
import com.squareup.sqldelight.Query
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlDriver
import com.squareup.sqldelight.internal.copyOnWriteList

internal class EventStreamsQueriesImpl(
  private val database: EventDBImpl,
  private val driver: SqlDriver,
) : TransacterImpl(driver), EventStreamsQueries {
  internal val getAllUnsyncData: MutableList<Query<*>> = copyOnWriteList()

  /**
   * Reads columns by position in table order. Sync is stored as an integer: only 1 becomes true,
   * and a NULL stays null.
   */
  override fun <T : Any> getAllUnsyncData(mapper: (id: Long, payload: String, sync: Boolean?) -> T):
      Query<T> = Query(875501715, getAllUnsyncData, driver, "EventStreams.sq", "getAllUnsyncData", "SELECT * FROM trackRequest WHERE sync=0") { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getString(1)!!,
      cursor.getLong(2)?.let { it == 1L }
    )
  }

  override fun getAllUnsyncData(): Query<TrackRequest> = getAllUnsyncData { id, payload, sync ->
    TrackRequest(
      id,
      payload,
      sync
    )
  }

  override fun insertTrackRequest(
    id: Long?,
    payload: String,
    sync: Boolean?,
  ) {
    driver.execute(-1550451993, """
        |INSERT INTO trackRequest(id, payload, sync)
        |VALUES (?, ?, ?)
        """.trimMargin(), 3) {
          bindLong(1, id)
          bindString(2, payload)
          // A null sync binds NULL, and the column default does not replace it. Such a row never
          // matches sync=0, so the unsynced read never returns it.
          bindLong(3, sync?.let { if (it) 1L else 0L })
        }
    notifyQueries(-1550451993) { database.eventStreamsQueries.getAllUnsyncData }
  }

  override fun cleanupSyncData(lastId: Long) {
    // Deletes the rows up to the last one read, so rows saved since stay for the next read.
    driver.execute(-246677217, """DELETE FROM trackRequest WHERE id <= ?""", 1) {
      bindLong(1, lastId)
    }
    notifyQueries(-246677217) { database.eventStreamsQueries.getAllUnsyncData }
  }
}
