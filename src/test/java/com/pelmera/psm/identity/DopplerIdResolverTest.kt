/*
 * Runs the resolver under Robolectric against MockWebServer, aiming the backend at the server
 * through a system property. Each test builds fresh resolvers over the same settings and analytics
 * repositories, so what one resolve stores is seen by the next. resolve waits for the returned job
 * and then drains the main looper. tearDown stops Koin, clears the property and shuts the server,
 * so no state carries into the next test.
 */
package com.pelmera.psm.identity

import android.os.Looper
import com.pelmera.psm.utility.PsmConfigRepository
import com.pelmera.psm.utility.api.RetrofitRepository
import com.pelmera.psm.utility.data.AdvertisingIdRepository
import com.pelmera.psm.utility.data.AnalyticsRepository
import com.pelmera.psm.utility.data.SettingsRepository
import com.pelmera.psm.utility.instrumentation.EventReporter
import com.pelmera.psm.utility.instrumentation.Logger
import com.pelmera.psm.utility.model.IdentityMode
import com.pelmera.psm.utility.model.PsmInitConfig
import com.veltavo.scigo.Backend
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.TimeUnit

/** The household id goes to the identity service (through the backend setting) at most once a day. */
@RunWith(RobolectricTestRunner::class)
class DopplerIdResolverTest {
    private val server = MockWebServer().apply { start() }
    private val app = RuntimeEnvironment.getApplication()
    private val settings = SettingsRepository(app)
    private val analytics = AnalyticsRepository()

    @After
    fun tearDown() {
        stopKoin()
        System.clearProperty(Backend.PROPERTY)
        server.shutdown()
    }

    /**
     * Flags default to none; the throttled test passes psmIdResolve as false. The IO-dispatcher
     * scope keeps the resolver's network work off the test thread.
     */
    private fun resolver(flags: Map<String, Boolean> = emptyMap()) = DopplerIdResolver(
        PsmInitConfig("https://identity.psm.example/v1/household", IdentityMode.ALL_ID), PsmConfigRepository(flags), settings,
        RetrofitRepository(), analytics, Logger(), CoroutineScope(Dispatchers.IO), EventReporter(), AdvertisingIdRepository(app)
    )

    private fun resolve(resolver: DopplerIdResolver, adId: String) = runBlocking {
        resolver.resolveIdentity("uk-1", CompletableDeferred(adId)).join()
        // Idling the main looper runs anything the resolver posted there, after the job itself has
        // finished.
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun theHouseholdIdIsPostedAndTheAnsweredIdsAreKeptForADay() {
        System.setProperty(Backend.PROPERTY, server.url("/").toString())
        server.enqueue(MockResponse().setBody("""{"wmhhid":"hh-9","wminid":"in-9"}"""))

        resolve(resolver(), "ad-1")
        val request = server.takeRequest(5, TimeUnit.SECONDS)!!
        assertEquals("POST /v1/household/", "${request.method} ${request.path}")
        assertTrue(request.body.readUtf8().let { "\"wmUkId\":\"uk-1\"" in it && "\"hhid\":\"ad-1\"" in it })
        val end = System.currentTimeMillis() + 5_000
        // The ids may be stored after join returns, so this polls every 20 ms, for at most five
        // seconds, until response_wminid appears.
        while (settings.getString("response_wminid") == null && System.currentTimeMillis() < end) Thread.sleep(20)
        assertEquals("hh-9", settings.getString("response_wmhhid"))

        // A second resolver over the same settings, with ids stored moments ago, must not post
        // again; analytics must still hold the stored pair.
        resolve(resolver(), "ad-1")
        assertNull(server.takeRequest(500, TimeUnit.MILLISECONDS))
        assertEquals("hh-9" to "in-9", analytics.responseIds)
    }

    @Test
    fun nothingIsPostedWhenTheFeatureIsThrottledOff() {
        System.setProperty(Backend.PROPERTY, server.url("/").toString())
        // With the flag off, no request may reach the server within half a second, and no
        // supplemental ids may be recorded.
        resolve(resolver(mapOf("psmIdResolve" to false)), "")
        assertNull(server.takeRequest(500, TimeUnit.MILLISECONDS))
        assertNull(analytics.supplementalIds)
    }
}
