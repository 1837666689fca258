/*
 * Exercises the events SDK with hand-written fakes and no network. An HTTP service that always
 * fails checks the retry backoff. A DiskCache on an unconfined coroutine scope checks which events
 * a purge keeps. A full DiscoveryEventManager, whose sender records uuids, checks that events
 * sharing a timestamp all go out. The last test checks Gson's wire name for one connection type.
 */
package com.veltavo.android.events

import android.app.Application
import com.google.gson.Gson
import com.veltavo.android.events.cache.DiskCache
import com.veltavo.android.events.exceptions.DiscoveryEventsException
import com.veltavo.android.events.exceptions.MaxDelayException
import com.veltavo.android.events.exceptions.RecoverableException
import com.veltavo.android.events.interfaces.IDiscoveryEventHandler
import com.veltavo.android.events.interfaces.IHttpService
import com.veltavo.android.events.interfaces.IReachabilityService
import com.veltavo.android.events.reachability.ReachabilityService
import com.veltavo.android.events.payloads.ClientAttributes
import com.veltavo.android.events.payloads.ProductAttributes
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.emptyFlow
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
        // Every send reports a RecoverableException through the handler, which is what makes
        // RetryableHttpService try again; each attempt's time is recorded.
        val service = RetryableHttpService(object : IHttpService {
            override fun sendData(events: List<DiscoveryEvent>?, eventHandler: IDiscoveryEventHandler?, lastSentTimeStamp: Long) {
                sends.add(System.nanoTime())
                eventHandler!!.onError(RecoverableException(Exception("down")))
            }

            override fun onError(e: DiscoveryEventsException?) {
                errors.add(e)
            }
        })
        // With jitter off, each wait is exactly the doubled delay, so the number of attempts
        // before the cap is fixed.
        service.hasJitter = false
        service.DELAY_IN_MS = 1
        service.MAX_DELAY_IN_MS = 5
        // The assertions read sends and errors as soon as run returns, so they count on every
        // retry having ended by then.
        service.run(mutableListOf(DiscoveryEvent()))

        // Waits of 1, 2 and 4 ms; the next, 8 ms, is past the maximum.
        assertEquals(4, sends.size)
        // single() also requires that onError ran exactly once: the give-up is reported, the
        // recoverable failures before it are not.
        assertTrue(errors.single() is MaxDelayException)
    }

    @Test
    fun anEventSavedAfterTheCacheIsReadIsKeptByThePurgeForTheNextRead() {
        // The cache's scope is swapped for an unconfined one, so its coroutine work starts on the
        // test thread at once rather than on another dispatcher.
        val cache = DiskCache(RuntimeEnvironment.getApplication())
        cache.coroutineScope = CoroutineScope(Dispatchers.Unconfined)
        val first = DiscoveryEvent()
        val second = DiscoveryEvent()
        cache.saveData(first)
        // The rule under test: purgeData removes only events that an earlier getData returned.
        // Because second is saved after that read, it survives the purge and is the only event
        // left.
        assertEquals(listOf(first.uuid), cache.getData().map { it.uuid })

        cache.saveData(second)
        cache.purgeData()
        assertEquals(listOf(second.uuid), cache.getData().map { it.uuid })
    }

    @Test
    fun twoEventsOfTheSameMillisecondAreBothSent() {
        val sent = mutableListOf<String>()
        val http = object : IHttpService {
            override fun sendData(events: List<DiscoveryEvent>?, eventHandler: IDiscoveryEventHandler?, lastSentTimeStamp: Long) {
                events!!.forEach { sent.add(it.uuid) }
            }

            override fun onError(e: DiscoveryEventsException?) {}
        }
        // Client and product attributes are built only because the manager's constructor takes
        // them; the assertion looks at uuids alone.
        val client = ClientAttributes(ClientAttributes.ClientDevice("b", "m", "model", "1"), ClientAttributes.OperatingSystem(),
            ClientAttributes.ClientType.values().first(), "id", false, ClientAttributes.ConnectionType.WIFI)
        val product = ProductAttributes(ProductAttributes.Product.DISCOVERY_ATVE, "app", "1", "p")
        val config = EventManagerConfig().apply { enableOfflineEvents = true }
        val cache = DiskCache(RuntimeEnvironment.getApplication()).apply { coroutineScope = CoroutineScope(Dispatchers.Unconfined) }
        // Reachability always reports connected, with an empty change flow and no current
        // connection type.
        val reachability = object : IReachabilityService {
            override fun observeNetworkConnection() = emptyFlow<ReachabilityService.NetworkConnection?>()
            override fun isConnected() = true
            override fun getCurrentNetworkConnection(): ReachabilityService.NetworkConnection? = null
        }
        val manager = DiscoveryEventManager(null, config, client, product, http, null, null, reachability, cache)
        // The two events carry the identical timestamp string and differ only in uuid, so both
        // uuids must reach sendData.
        val first = DiscoveryEvent().setTimestamp("2026-12-18T06:00:00.000000000Z")
        val second = DiscoveryEvent().setTimestamp("2026-12-18T06:00:00.000000000Z")
        manager.eventsQueue.add(first)
        manager.eventsQueue.add(second)

        // The result is compared as a set, so neither the order of sending nor the number of
        // sendData calls matters.
        manager.flush(force = true)
        assertEquals(setOf(first.uuid, second.uuid), sent.toSet())
    }

    @Test
    fun aBluetoothConnectionIsSentAsBluetooth() {
        // Gson writes an enum constant as a JSON string, so the expected value includes the
        // quotes; the wire name must be lower-case bluetooth.
        assertEquals("\"bluetooth\"", Gson().toJson(ClientAttributes.ConnectionType.BLUETOOTH))
    }
}
