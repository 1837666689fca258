package com.veltavo.android.events

import android.app.Application
import com.google.gson.Gson
import com.veltavo.android.events.cache.DiskCache
import com.veltavo.android.events.exceptions.DiscoveryEventsException
import com.veltavo.android.events.exceptions.MaxDelayException
import com.veltavo.android.events.exceptions.RecoverableException
import com.veltavo.android.events.interfaces.IDiscoveryEventHandler
import com.veltavo.android.events.interfaces.IHttpService
import com.veltavo.android.events.payloads.ClientAttributes
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** The events SDK's sending rules and its disk cache. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class EventsSdkTest {

    @Test
    fun aBatchThatKeepsFailingIsResentWithDoublingWaitsUntilTheWaitReachesTheMaximum() {
        val sends = mutableListOf<Long>()
        val errors = mutableListOf<DiscoveryEventsException?>()
        val service = RetryableHttpService(object : IHttpService {
            override fun sendData(events: List<DiscoveryEvent>?, eventHandler: IDiscoveryEventHandler?, lastSentTimeStamp: Long) {
                sends.add(System.nanoTime())
                eventHandler!!.onError(RecoverableException(Exception("down")))
            }

            override fun onError(e: DiscoveryEventsException?) {
                errors.add(e)
            }
        })
        service.hasJitter = false
        service.DELAY_IN_MS = 1
        service.MAX_DELAY_IN_MS = 5
        service.run(mutableListOf(DiscoveryEvent()))

        // Waits of 1, 2 and 4 ms; the next, 8 ms, is past the maximum.
        assertEquals(4, sends.size)
        assertTrue(errors.single() is MaxDelayException)
    }

    @Test
    fun anEventSavedAfterTheCacheIsReadIsKeptByThePurgeForTheNextRead() {
        val cache = DiskCache(RuntimeEnvironment.getApplication())
        cache.coroutineScope = CoroutineScope(Dispatchers.Unconfined)
        val first = DiscoveryEvent()
        val second = DiscoveryEvent()
        cache.saveData(first)
        assertEquals(listOf(first.uuid), cache.getData().map { it.uuid })

        cache.saveData(second)
        cache.purgeData()
        assertEquals(listOf(second.uuid), cache.getData().map { it.uuid })
    }

    @Test
    fun aBluetoothConnectionIsSentAsBluetooth() {
        assertEquals("\"bluetooth\"", Gson().toJson(ClientAttributes.ConnectionType.BLUETOOTH))
    }
}
