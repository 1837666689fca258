package com.veltavo.android.events

import com.veltavo.android.events.exceptions.DiscoveryEventsException
import com.veltavo.android.events.exceptions.MaxDelayException
import com.veltavo.android.events.exceptions.MaxRetriesException
import com.veltavo.android.events.exceptions.RecoverableException
import com.veltavo.android.events.exceptions.UnrecoverableException
import com.veltavo.android.events.interfaces.IDiscoveryEventHandler
import com.veltavo.android.events.interfaces.IHttpService
import com.veltavo.android.events.interfaces.IRetryableHttpService
import java.util.Calendar
import java.util.concurrent.ThreadLocalRandom
import timber.log.Timber

/**
 * Utilize HTTP Service..extending for retry functionality.
 */
class RetryableHttpService(private val httpService: IHttpService) : IRetryableHttpService {
    private var sendList: MutableList<DiscoveryEvent>? = null
    /**
     * Fixed at construction, so every send and retry from this instance reports the same
     * first-send time.
     */
    private val firstSendTime: Long = Calendar.getInstance().timeInMillis
    var MAX_RETRIES = 5
    var DELAY_IN_MS = 1000
    var MAX_DELAY_IN_MS = 5000
    /**
     * Shared by every call to run; the count is reset at the start of each batch, so every batch
     * gets the full number of retries.
     */
    val retryCount = intArrayOf(0)
    var hasJitter = true
    var handler: IDiscoveryEventHandler = object : IDiscoveryEventHandler {
        override fun onError(e: DiscoveryEventsException) {
            val jitter =
                if (hasJitter) ThreadLocalRandom.current().nextInt(0, 3) * 500 else 0
            if (e is RecoverableException) {
                if (retryCount[0] == MAX_RETRIES) {
                    httpService.onError(MaxRetriesException(e))
                } else {
                    try {
                        // Doubles with each retry: counts 0, 1, 2, 3 give 1, 2, 4, 8 times DELAY_IN_MS.
                        // With a 1000 ms delay and no jitter the waits are 1000, 2000, 4000, 8000 ms.
                        val waitPeriod = (1 shl retryCount[0]) * DELAY_IN_MS + jitter
                        // A wait at or above MAX_DELAY_IN_MS ends retrying with MaxDelayException
                        // instead of sleeping.
                        if (waitPeriod < MAX_DELAY_IN_MS) {
                            Thread.sleep(waitPeriod.toLong())
                            retryCount[0]++
                            httpService.sendData(sendList, this, firstSendTime)
                        } else {
                            httpService.onError(MaxDelayException(e))
                        }
                    } catch (exception: Exception) {
                        // Any failure while sleeping or resending, including interruption, is
                        // reported as unrecoverable.
                        httpService.onError(UnrecoverableException(exception))
                    }
                }
            } else {
                httpService.onError(e)
            }
        }
        override fun onSuccess(timeStampWhenSent: Long) {
            Timber.i("DiscoveryEventManager onSuccess events sent!")
        }
    }


    /**
     * Sends data with automatic retry functionality.
     * @param sendList data that needs sending
     */
    override fun run(sendList: MutableList<DiscoveryEvent>?) {
        // Null or empty lists are ignored, so the handler is never called for them.
        if (sendList == null || sendList.isEmpty()) return
        // Kept so the handler can resend the same batch on a recoverable error.
        this.sendList = sendList
        retryCount[0] = 0
        httpService.sendData(sendList, handler, firstSendTime)
    }
}
