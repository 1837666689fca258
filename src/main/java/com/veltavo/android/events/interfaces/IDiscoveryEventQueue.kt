/*
 * Contract for a queue of discovery events. Add accepts a null event and get may return null, so
 * callers check both.
 */
package com.veltavo.android.events.interfaces

import com.veltavo.android.events.DiscoveryEvent

public interface IDiscoveryEventQueue {
	public fun add(event: DiscoveryEvent?)
	public fun contains(event: DiscoveryEvent): Boolean
	public fun get(): DiscoveryEvent?
	public fun clear()
	public val list: List<DiscoveryEvent>
	public fun size(): Int
}
