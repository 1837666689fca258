/*
 * Callback for one send attempt, called with the time sent on success or with the error.
 */
package com.veltavo.android.events.interfaces

import com.veltavo.android.events.exceptions.DiscoveryEventsException

public interface IDiscoveryEventHandler {
    public fun onSuccess(timeStampWhenSent: Long)
    public fun onError(e: DiscoveryEventsException)
}
