/*
 * Single entry point taking a nullable, mutable list of discovery events.
 */
package com.veltavo.android.events.interfaces

import com.veltavo.android.events.DiscoveryEvent

public interface IRetryableHttpService {
	public fun run(sendList: MutableList<DiscoveryEvent>?)
}
