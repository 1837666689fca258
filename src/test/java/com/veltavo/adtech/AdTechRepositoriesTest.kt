/*
 * Exercises each ad-tech repository against MockWebServer. Answers are queued in order, and
 * trampoline schedulers make calls run on the test thread so blockingGet returns at once. Each
 * test queues responses, builds the repository over an ApiFactory aimed at the server, then checks
 * the recorded request and the parsed result. The retry-queue and chapter tests use no server at
 * all.
 */
package com.veltavo.adtech

import com.veltavo.adtech.adsparx.repository.AdSparxRepositoryImpl
import com.veltavo.adtech.common.ElapsedTime
import com.veltavo.adtech.common.RequestUrl
import com.veltavo.adtech.common.SchedulerProvider
import com.veltavo.adtech.common.network.ApiFactory
import com.veltavo.adtech.common.network.NetworkConnectionStateProvider
import com.veltavo.adtech.core.models.Beacon
import com.veltavo.adtech.freewheel.videoview.domain.VideoViewBeacon
import com.veltavo.adtech.freewheel.videoview.repository.VideoViewRepositoryImpl
import com.veltavo.adtech.gps.models.DeserializedTimelineEntry
import com.veltavo.adtech.gps.models.DeserializedTimelineEntry.Event
import com.veltavo.adtech.gps.models.DeserializedTimelineEntry.Schema
import com.veltavo.adtech.gps.models.DeserializedTimelineEntry.Time
import com.veltavo.adtech.gps.services.buildChaptersFromDeserializedEntries
import com.veltavo.adtech.nielsen.dcr.domain.NielsenPayload
import com.veltavo.adtech.nielsen.dcr.repository.NielsenRepositoryImpl
import com.veltavo.adtech.nielsen.dcr.repository.SerializableNielsenAdMetadataDefault
import com.veltavo.adtech.ssaibeaconing.module.SsaiBeaconRepository
import com.veltavo.adtech.ssaibeaconing.repository.SsaiClientSideBeaconRepositoryImpl
import com.veltavo.adtech.verizon.ping.domain.PingResult
import com.veltavo.adtech.verizon.ping.module.PingEvent
import com.veltavo.adtech.verizon.ping.repository.PingRepositoryImpl
import com.veltavo.adtech.common.bindToQueue
import com.veltavo.adtech.common.network.RetryPolicy
import com.veltavo.adtech.common.network.createRetryQueue
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import java.io.IOException
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.SocketPolicy
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.concurrent.TimeUnit

/** Each ad-tech repository's call against a played server: what it sends and how it reads the answer. */
@RunWith(RobolectricTestRunner::class)
class AdTechRepositoriesTest {
    private val server = MockWebServer().apply { start() }
    private val api = ApiFactory(server.url("/").toString())
    private val schedulers = SchedulerProvider(Schedulers.trampoline(), Schedulers.trampoline())

    @After
    fun tearDown() {
        stopKoin()
        server.shutdown()
    }

    /** An address nothing listens on. */
    private val closedPort = "http://127.0.0.1:1/b"

    private fun url(path: String) = server.url(path).toString()

    /**
     * Responses are served in enqueue order, one per request, whatever the path.
     */
    private fun answer(code: Int, body: String = "") = server.enqueue(MockResponse().setResponseCode(code).setBody(body))

    @Test
    fun adSparxReadsTheBreaksOfTheUrlItIsGivenAndFailsOnAnError() {
        answer(200, """{"breaks":[{"duration":30.0,"timeOffset":120.0,"position":"midroll","extra":1}]}""")
        // The 500 goes to the second call, whose blockingGet must throw; runCatching turns that
        // into a failure.
        answer(500)
        val repository = AdSparxRepositoryImpl(api, schedulers)

        val response = repository.requestMetadata(RequestUrl(url("/live/meta?id=7"))).blockingGet()
        assertEquals(120.0, response.breaks.single().timeOffset, 0.0)
        // The path and query given in the RequestUrl are requested as they stand.
        assertEquals("/live/meta?id=7", server.takeRequest().path)
        assertTrue(runCatching { repository.requestMetadata(RequestUrl(url("/live/meta"))).blockingGet() }.isFailure)
    }

    @Test
    fun videoViewBeaconTellsWhetherTheServerTookIt() {
        answer(204)
        // A 204 counts as taken and gives true; the 503 gives false rather than an error.
        answer(503)
        val repository = VideoViewRepositoryImpl(api, schedulers)

        assertTrue(repository.sendBeacon(VideoViewBeacon(RequestUrl(url("/vv?x=1")))).blockingGet())
        assertEquals(false, repository.sendBeacon(VideoViewBeacon(RequestUrl(url("/vv?x=2")))).blockingGet())
        assertEquals("/vv?x=1", server.takeRequest().path)
    }

    @Test
    fun ssaiBeaconGivesTheAnswerOrTheFailure() {
        answer(200, "ok")
        val repository = SsaiClientSideBeaconRepositoryImpl(api, schedulers)

        assertEquals(SsaiBeaconRepository.Result.Success(true, 200, "ok"), repository.sendBeacon(Beacon(Beacon.Url(url("/b/1")))).blockingGet())
        // Nothing accepts a connection on the closed port; the repository must turn that into an
        // Error result, since blockingGet returns rather than throws.
        val failed = repository.sendBeacon(Beacon(Beacon.Url(closedPort))).blockingGet()
        assertTrue(failed.toString(), failed is SsaiBeaconRepository.Result.Error)
    }

    @Test
    fun nielsenSendsTheEncodedPayloadAgainAfterANetworkFailureAndExpandsTheEmmTemplate() {
        // The first request is cut off after it arrives, so the event must be sent a second time.
        // The second 200 answers that resend, and the third answers the EMM ping.
        server.enqueue(MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AFTER_REQUEST))
        answer(200)
        answer(200)
        val repository = NielsenRepositoryImpl(
            api, NetworkConnectionStateProvider(RuntimeEnvironment.getApplication()), apiEndpoint = url("/dcr"), schedulerProvider = schedulers
        )

        repository.sendEvent("app1", "s1", NielsenPayload(SerializableNielsenAdMetadataDefault("ad", "A 1")))
        // App id and session id become path segments after the endpoint. The payload's JSON goes
        // percent-encoded into the b query value, so the space in the asset id becomes %20.
        val expected = "/dcr/app1/s1/a?b=%7B%22type%22%3A%22ad%22%2C%22assetid%22%3A%22A%201%22%7D"
        assertEquals(expected, server.takeRequest(5, TimeUnit.SECONDS)!!.path)
        assertEquals(expected, server.takeRequest(10, TimeUnit.SECONDS)!!.path)

        // {SessionId} takes s9, and the expected path is lower case, so EMM arrives as emm.
        repository.sendEmmPing(url("/") + "EMM/{SessionId}/ping", "s9")
        assertEquals("/emm/s9/ping", server.takeRequest(5, TimeUnit.SECONDS)!!.path)
    }

    @Test
    fun theRetryQueueSendsAgainOnlyNetworkFailuresAndOnlyOnceOnline() {
        val online = BehaviorSubject.createDefault(false)
        // Up to two retries with no delay; the subject starts offline.
        val queue = createRetryQueue<String>(online, RetryPolicy(maxRetries = 2, delayMs = 0))
        val values = queue.values.test()
        var calls = 0
        // The first attempt throws an IOException and the second returns sent 2, so calls counts
        // attempts.
        Single.fromCallable { if (++calls == 1) throw IOException("reset") else "sent $calls" }.bindToQueue(queue)
        // An error that is not a network failure must not be retried or reach values.
        Single.error<String>(IllegalStateException("bad request")).bindToQueue(queue)

        // While offline, 200 ms pass with no retry, so calls stays at 1.
        Thread.sleep(200)
        assertEquals(1, calls)
        // Going online releases the retry; its result, sent 2, is the only value.
        online.onNext(true)
        values.awaitCount(1)
        assertEquals(listOf("sent 2"), values.values())
    }

    @Test
    fun pingFillsItsTemplateAndReadsBreaksOrErrors() {
        val repository = PingRepositoryImpl(api)
        val event = PingEvent.Payload.Event(
            PingEvent.PingUrl(url("/session/ping/abc") + "{?ev,playerTime,ft}"), PingEvent.EventType.SEEK,
            ElapsedTime(42.5), ElapsedTime(30.9), PingEvent.ResponseContext(ElapsedTime(42.5))
        )
        // The template's query part is filled from the event: SEEK becomes ev=seek, playerTime is
        // 42.5, and ft takes 30 from 30.9, its fraction cut.
        assertTrue(repository.constructPingUrl(event).endsWith("/session/ping/abc?ev=seek&playerTime=42.5&ft=30"))
        // Null fields leave their names out: without event type and elapsed time only playerTime
        // remains.
        assertTrue(repository.constructPingUrl(event.copy(eventType = null, elapsedTime = null)).endsWith("/abc?playerTime=42.5"))

        // Three answers for three calls in order: breaks with next_time 60, an error body sent
        // with status 200, and a 404.
        answer(200, """{"next_time":60.0,"ads":{"breaks":[{"ads":[],"breakId":"b1","duration":30.0,"position":"midroll","timeOffset":90.0}]}}""")
        answer(200, """{"next_time":-1,"error":"session expired"}""")
        answer(404)
        val success = repository.ping(event).blockingGet() as PingResult.Success
        assertEquals(listOf("b1"), success.breaks.map { it.breakId })
        assertEquals(60.0, success.nextTime, 0.0)
        // A 200 whose body carries an error field is read as a PingError with that message.
        assertEquals(PingResult.PingError("session expired"), repository.ping(event).blockingGet())
        // pingSimple turns the 404 status into a PingError as well.
        assertTrue(repository.pingSimple(event).blockingGet() is PingResult.PingError)
    }

    @Test
    fun chaptersAreTheDistinctChapterStartsOfTheTimeline() {
        fun entry(schema: Schema, action: String, position: Int, at: Double, duration: Double?) =
            DeserializedTimelineEntry(Event(schema, action, position = position, duration = duration), Time(at, at), at)
        // Only chapter starts count. The ad break and the chapter end are skipped, and so is the
        // repeat start at 361 s with the same position and duration.
        val chapters = buildChaptersFromDeserializedEntries(
            listOf(
                entry(Schema.CHAPTER, "start", 1, 0.0, 300.0),
                entry(Schema.AD_BREAK, "start", 2, 300.0, 60.0),
                entry(Schema.CHAPTER, "end", 1, 300.0, 300.0),
                entry(Schema.CHAPTER, "start", 2, 360.0, 240.0),
                entry(Schema.CHAPTER, "start", 2, 361.0, 240.0)
            )
        )
        assertEquals(listOf(0.0 to 300.0, 360.0 to 240.0), chapters.map { it.startTime.seconds to it.duration.seconds })
    }
}
