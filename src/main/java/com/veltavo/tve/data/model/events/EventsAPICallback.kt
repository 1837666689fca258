/*
 * Single completion hook that the tracker passes on to its HTTP service.
 */
package com.veltavo.tve.data.model.events

interface EventsAPICallback {
    fun onComplete()
}
