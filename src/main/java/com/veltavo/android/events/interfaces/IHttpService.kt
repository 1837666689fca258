/*
 * Contract for sending a nullable batch of discovery events, reporting to an optional handler,
 * with the last send time passed along.
 */
package com.veltavo.android.events.interfaces

import com.veltavo.android.events.DiscoveryEvent
import com.veltavo.android.events.exceptions.DiscoveryEventsException

public interface IHttpService {
	public fun sendData(events: List<DiscoveryEvent>?, eventHandler: IDiscoveryEventHandler?, lastSentTimeStamp: Long)
	public fun onError(e: DiscoveryEventsException?)
}
