/*
 * Contract for keeping discovery events in a database file that can be read back, purged and
 * located.
 */
package com.veltavo.android.events.interfaces

import com.veltavo.android.events.DiscoveryEvent
import java.io.File

public interface IDiskCache {
	public fun saveData(schema: DiscoveryEvent)
	public fun getData(): List<DiscoveryEvent>
	public fun purgeData()
	public fun getDatabaseFile(): File
}
