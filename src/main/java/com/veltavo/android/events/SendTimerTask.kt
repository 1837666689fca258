/*
 * A TimerTask that, on each tick of its Timer's thread, hands the queue's list to the retrying
 * HTTP service.
 */
package com.veltavo.android.events

import com.veltavo.android.events.interfaces.IRetryableHttpService
import java.util.TimerTask

/** The manager's periodic flush: sends the next batch taken out of the queue. */
class SendTimerTask(
    private val httpService: IRetryableHttpService,
    private val eventsQueue: DiscoveryEventsQueue
) : TimerTask() {
    override fun run() {
        httpService.run(eventsQueue.list)
    }
}
