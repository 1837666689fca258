/*
 * Checks that the cast initializer runs eagerly when the app starts, yet leaves the cast module
 * uninstalled and the interactor idle when Cast is not available. It also checks that the options
 * provider hands over the receiver id stored in the preferences and the expanded controller class.
 * Session, a fake interactor, pushes cast events through an RxJava subject. That lets the test
 * drive CastAdsHandler and CastErrorHandler and watch what they write into a DiscoveryPlayer's
 * relays and into a PlayerState relay.
 */
package com.veltavo.cast

import androidx.startup.AppInitializer
import androidx.startup.InitializationProvider
import com.veltavo.cast.ads.CastAdsHandler
import com.veltavo.discoverygo.async.AppPreferences
import com.veltavo.player.cast.CastInitializer
import com.veltavo.player.cast.ads.CastAdBreak
import com.veltavo.player.cast.controller.expanded.CastExpandedControllerActivity
import com.veltavo.player.cast.di.CastModule
import com.veltavo.player.cast.events.CastEvent
import com.veltavo.player.cast.interactor.CastInteractor
import com.veltavo.player.cast.options.CastOptionsProvider
import com.veltavo.player.cast.utils.CastSenderHelper
import com.veltavo.videoplayer.DiscoveryPlayer
import com.veltavo.videoplayer.Relay
import com.veltavo.videoplayer.common.core.PlayerState
import com.veltavo.videoplayer.common.plugin.ads.AdData
import com.veltavo.videoplayer.common.plugin.ads.AdEvent
import io.reactivex.subjects.PublishSubject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The app as a Cast sender on a device with no Cast (no Play services), and the cast plug-ins' rules. */
@RunWith(RobolectricTestRunner::class)
class CastTest {
    /**
     * Koin's global context outlives a test, so stopping it here means the next test's app start
     * finds no context left over.
     */
    @After
    fun tearDown() = stopKoin()

    @Test
    fun theCastInitializerStartsWithTheAppAndInstallsNothingWithoutCast() {
        val app = RuntimeEnvironment.getApplication()
        // Setting up the startup provider runs the app's initializers as a launch would, which
        // gives the eager-initialization check below something to inspect.
        Robolectric.setupContentProvider(InitializationProvider::class.java)
        assertTrue(AppInitializer.getInstance(app).isEagerlyInitialized(CastInitializer::class.java))
        assertFalse(CastSenderHelper.isCastAvailable())
        assertFalse(CastModule.isInstalled())
        // Even without Cast the module still hands out an interactor, and that interactor reports
        // no cast session.
        assertFalse(CastModule.castInteractor().isCasting())
        // The options the Cast framework would read: the receiver the settings named, the expanded controller.
        AppPreferences.setChromecastReceiverId(app, "5CB45E5A")
        val options = CastOptionsProvider().getCastOptions(app)
        assertEquals("5CB45E5A", options.receiverApplicationId)
        assertEquals(CastExpandedControllerActivity::class.java.name, options.castMediaOptions!!.expandedControllerActivityClassName)
    }

    /**
     * A cast interactor driven by hand: it always claims to be casting, reports whatever playingAd
     * is set to, and emits whatever the test pushes into events.
     */
    private class Session : CastInteractor {
        val events = PublishSubject.create<CastEvent>()
        var playingAd = false
        override fun isCasting() = true
        override fun isPlayingAd() = playingAd
        override fun stopCasting() {}
        override fun observeCastEvents() = events
    }

    @Test
    fun castEventsReachTheLocalPlayer() {
        val session = Session()
        val player = DiscoveryPlayer()
        val breaks = mutableListOf<List<AdData.Break>>()
        val adEvents = mutableListOf<AdEvent>()
        // Both subscriptions are made before the handler exists, so everything it forwards is
        // captured.
        player.adBreakRelay().observe().subscribe { breaks += it }
        player.adEventRelay().observe().subscribe { adEvents += it }
        CastAdsHandler(player, session)
        // The break's three numbers reach the player's break details unchanged and in the same
        // order.
        session.events.onNext(CastEvent.AdBreaksLoaded(listOf(CastAdBreak(0, 60_000, 30_000))))
        assertEquals(listOf(AdData.Break(AdData.Break.Details(0, 60_000, 30_000))), breaks.single())
        // Start and end are each told once per change of the receiver's ad playback.
        session.playingAd = true
        repeat(2) { session.events.onNext(CastEvent.PlaybackUpdate) }
        session.playingAd = false
        repeat(2) { session.events.onNext(CastEvent.PlaybackUpdate) }
        // The repeated updates with no change add nothing, so exactly one start and then one end
        // arrive.
        assertEquals(listOf(AdEvent.AdBreakStarted::class, AdEvent.AdBreakEnded::class), adEvents.map { it::class })

        val states = Relay<PlayerState>()
        CastErrorHandler(session, states).subscribeToCastErrors()
        // A plain playback update is not an error, so the state relay stays empty and value() is
        // still null; only PlayerError writes an Error state.
        session.events.onNext(CastEvent.PlaybackUpdate)
        assertEquals(null, states.value())
        session.events.onNext(CastEvent.PlayerError)
        assertTrue(states.value() is PlayerState.Error)
    }
}
