/*
 * Exercises the player widget on the main activity against a mock server. start routes home to a
 * player of v1 and v2, and shows to a playlist of v3 and v4. Every next-videos request gets one
 * video named r plus the asked id, v3's playback info gets a 404, and v1's gets a per-test answer.
 * start records every request in asked, builds the activity and waits until the player has a next
 * item. Tests then drive the player, tab bar, lifecycle and full-screen button, reading state
 * through container and player, which are looked up anew on each access.
 */
package com.veltavo.tve.player

import com.veltavo.tve.Pages
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Rect
import android.net.ConnectivityManager
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView
import android.widget.ToggleButton
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.veltavo.luna.mobile.presentation.LunaMainActivity
import com.veltavo.luna.presentation.VideoContainerView
import com.veltavo.luna.utils.findChildOfType
import com.veltavo.scigo.Backend
import com.veltavo.scigo.R
import com.veltavo.videoplayer.DiscoveryPlayer
import com.veltavo.videoplayer.common.contentmodel.MediaContent
import com.veltavo.videoplayer.common.core.PlayerState
import com.veltavo.videoplayer.common.plugin.ads.AdData
import com.veltavo.ads.ssai.AdOverlayData
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okhttp3.mockwebserver.SocketPolicy
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.util.concurrent.CopyOnWriteArrayList

/** The page's player widget: its error messages, a returning network, full screen, the screen stopped and started again, a tab left and shown again beside another tab's playlist, going on to its own next video, its overlays' layout. */
@RunWith(RobolectricTestRunner::class)
class PlayerWidgetTest {
    private val server = MockWebServer()
    /**
     * Written by the server's dispatch threads and read by the test thread, hence a copy-on-write
     * list; each entry is the path, a question mark and the query, with null printed when there is
     * no query.
     */
    private val asked = CopyOnWriteArrayList<String>()
    private lateinit var main: LunaMainActivity
    private lateinit var activity: ActivityController<LunaMainActivity>
    /**
     * Looked up on each access, so after a recreate or a tab switch it reads the views now in the
     * window.
     */
    private val container get() = main.window.decorView.findChildOfType(VideoContainerView::class.java)!!
    private val player: DiscoveryPlayer get() = container.player!!

    @After
    fun tearDown() {
        stopKoin()
        System.clearProperty(Backend.PROPERTY)
        server.shutdown()
    }

    /** The home page's player of v1 and v2, the Shows tab's playlist of v3 (missing) and v4; each video's next is "r" + its id; [playbackInfo] answers v1's playback info. */
    private fun start(playbackInfo: () -> MockResponse = { ok() }) {
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse {
                // Every request is logged before routing, including those that end in 404 or a
                // dropped connection.
                val url = request.requestUrl!!.also { asked += it.encodedPath + "?" + it.query }
                return when (url.encodedPath) {
                    "/cms/pages/home" -> MockResponse().setBody(PlayerPages.page("player", "v1", "v2"))
                    "/cms/pages/shows" -> MockResponse().setBody(PlayerPages.page("playlist", "v3", "v4", alias = "shows"))
                    "/cms/recommendations/nextVideos" -> MockResponse().setBody(
                        """{"data":[{"type":"video","id":"r${url.queryParameter("videoId")}","attributes":{"name":"Next","videoType":"EPISODE"}}]}""")
                    "/playback/v2/videoPlaybackInfo/v1" -> playbackInfo()
                    "/playback/v2/videoPlaybackInfo/v3" -> MockResponse().setResponseCode(404).setBody("""{"errors":[{"code":"not.found"}]}""")
                    else -> ok()
                }
            }
        }
        server.start()
        System.setProperty(Backend.PROPERTY, server.url("/").toString())
        activity = Robolectric.buildActivity(LunaMainActivity::class.java, Intent(RuntimeEnvironment.getApplication(), LunaMainActivity::class.java)).setup()
        main = activity.get()
        // Waiting for a next item means the player exists and its next-videos answer has been
        // taken up.
        Pages.waitFor { main.window.decorView.findChildOfType(VideoContainerView::class.java)?.player?.nextItem() != null }
    }

    private fun ok() = MockResponse().setBody("""{"data":{"type":"videoPlaybackInfo","id":"p","attributes":{}}}""")

    private fun text(id: Int) = main.findViewById<TextView>(id).text.toString()

    private fun shown(id: Int) = main.findViewById<View>(id).isShown

    /**
     * Matches on the title too, so a view still showing the previous error does not end the wait.
     */
    private fun waitForError(title: Int) = Pages.waitFor { shown(R.id.player_error_view) && text(R.id.error_title_text) == main.getString(title) }

    @Test
    fun anExpiredSessionAGeoBlockAndAMissingVideoShowTheirOwnMessages() {
        PlayerPages.online()
        // Read by the dispatcher on each request, so changing it before a retry changes what the
        // retry meets.
        var refusal = 401 to "invalid.token"
        start { MockResponse().setResponseCode(refusal.first).setBody("""{"errors":[{"code":"${refusal.second}"}]}""") }

        // A 401 with invalid.token gives the not-found title with the login message.
        waitForError(R.string.player_error_not_found_title)
        assertEquals(main.getString(R.string.player_error_login_message), text(R.id.error_message_text))
        refusal = 403 to "access.denied.geoblocked"
        container.retry()
        // For a geoblock, the title is the geo-blocking string and the message is access denied.
        waitForError(R.string.player_error_geo_blocking_message)
        assertEquals(main.getString(R.string.player_message_access_denied), text(R.id.error_message_text))
        refusal = 404 to "not.found"
        container.retry()
        // Here the wait is on the message alone; the view offers back but no action.
        Pages.waitFor { shown(R.id.player_error_view) && text(R.id.error_message_text) == main.getString(R.string.player_error_not_found) }
        assertFalse(shown(R.id.error_action_button))
        assertTrue(shown(R.id.error_back_button))
    }

    @Test
    fun anOfflineStartShowsNoConnectionAndTheReturningNetworkResumesPlayback() {
        var online = false
        // Until online flips, v1's playback info request has its connection dropped after being
        // read, so the client sees a network failure instead of an HTTP status; the network is
        // also left unvalidated.
        start { if (online) ok() else MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AFTER_REQUEST) }
        waitForError(R.string.player_network_error_title)
        assertEquals(main.getString(R.string.player_network_error_message), text(R.id.error_message_text))
        assertFalse(shown(R.id.error_action_button))

        val before = asked.size
        online = true
        PlayerPages.online()
        val manager = main.getSystemService(ConnectivityManager::class.java)
        // The shadow manager's registered callbacks are called by hand with the active network, as
        // a returning network would call them.
        shadowOf(manager).networkCallbacks.forEach { it.onAvailable(manager.activeNetwork!!) }
        Pages.waitFor { !shown(R.id.player_error_view) && container.playerState == PlayerState.Playing }
        // Only requests made after the network returned count, so v1's failed first request can't
        // end the wait.
        Pages.waitFor { asked.drop(before).any { it.startsWith("/playback/v2/videoPlaybackInfo/v1") } }
    }

    @Test
    fun theFullScreenButtonSwitchesThePlayerToFullScreenAndBack() {
        start()
        val toggle = main.findViewById<View>(R.id.fullscreen_toggle)
        toggle.performClick()
        Pages.waitFor { main.requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE }
        toggle.performClick()
        Pages.waitFor { main.requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT }
    }

    @Test
    fun afterTheTurnToLandscapeThePlayerAloneFillsTheScreenKeptOnAndOneTapLeavesFullScreen() {
        start()
        main = PlayerPages.enterFullScreenAndTurn(activity)
        fun bounds(id: Int) = main.findViewById<View>(id).let { view ->
            IntArray(2).also(view::getLocationOnScreen).let { (x, y) -> Rect(x, y, x + view.width, y + view.height) }
        }
        // Infix and binds tighter than !=, so this reads (flags and FLAG_KEEP_SCREEN_ON) != 0.
        fun keptOn() = main.window.attributes.flags and WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON != 0
        // A lambda, so the decor view's size is read anew after each layout.
        val screen = { Rect(0, 0, main.window.decorView.width, main.window.decorView.height) }
        // The player, its controls and time bar in it, covers the screen, with neither of the main screen's bars.
        Pages.waitFor { keptOn() && main.findViewById<View>(R.id.player_parent)?.let { bounds(R.id.player_parent) == screen() } == true }
        assertFalse(shown(R.id.toolbar) || shown(R.id.lunaNavBar))
        assertTrue(screen().contains(bounds(R.id.player_time_bar)) && screen().contains(bounds(R.id.fullscreen_toggle)))
        val toggle = main.findViewById<ToggleButton>(R.id.fullscreen_toggle)
        assertEquals(main.getString(R.string.fullscreen_exit), toggle.text.toString())
        toggle.performClick()
        Pages.waitFor { main.requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT && !keptOn() && shown(R.id.toolbar) && shown(R.id.lunaNavBar) }
    }

    @Test
    fun aPlayingVideoPausesWhileTheScreenIsStoppedAndPlaysOnWhenItStartsAgain() {
        start()
        container.play()
        Pages.waitFor { container.playerState == PlayerState.Playing }
        // ActivityController runs each lifecycle step only when called, so pause comes before
        // stop, and restart, start and resume follow in that order.
        activity.pause().stop()
        Pages.waitFor { container.playerState == PlayerState.Paused }
        activity.restart().start().resume()
        Pages.waitFor { container.playerState == PlayerState.Playing }
    }

    @Test
    fun aTabLeftPausesItsPlayerAndShownAgainPlaysItOnItsOwnItemWhileAnotherTabsPlayerWaits() {
        start()
        Pages.waitFor { container.playerState == PlayerState.Playing }
        val home = container
        // At its end the player moves on to v1's next, rv1; the seek then marks a position to find
        // again.
        player.reachEnd()
        Pages.waitFor { player.currentItem()?.videoId == "rv1" }
        player.seekTo(95_000)
        val bar = main.findViewById<BottomNavigationView>(R.id.lunaNavBar)
        // Item 0 brings back Home and 1 the Shows page, going by start's pages; 2 is another tab,
        // used here only to hide Home.
        bar.selectedItemId = 2
        Pages.waitFor { !home.isShown && home.playerState == PlayerState.Paused }
        bar.selectedItemId = 0
        Pages.waitFor { home.isShown && home.playerState == PlayerState.Playing }
        assertEquals("rv1", player.currentItem()?.videoId)

        bar.selectedItemId = 1
        // takeIf drops Home's container, so this is the Shows page's own player once it exists.
        val shows = { main.currentTab()?.view?.findChildOfType(VideoContainerView::class.java)?.takeIf { it !== home } }
        fun error(page: View) = page.findViewById<View>(R.id.player_error_view).isShown
        // The playlist's v3 is missing: its error shows on its own page alone, and Home's hidden page is not Playing.
        Pages.waitFor { shows()?.isShown == true && shows()!!.playerState == PlayerState.Playing && player.currentItem()?.videoId == "v3" && error(shows()!!) }
        val playlist = shows()!!
        assertTrue(home.playerState != PlayerState.Playing)
        // A playlist position to find again after Home has played.
        player.seekTo(30_000)
        bar.selectedItemId = 0
        Pages.waitFor { home.isShown && home.playerState == PlayerState.Playing && player.currentItem()?.videoId == "rv1" }
        // Home comes back on rv1 at exactly the position it left, not at the playlist's.
        assertEquals(95_000L, player.currentPositionMs())
        assertTrue(playlist.playerState != PlayerState.Playing && !error(home))
        // Space through the activity's onKeyDown toggles Home's player: first a pause, then a
        // play.
        fun space() = main.onKeyDown(KeyEvent.KEYCODE_SPACE, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_SPACE))
        space()
        Pages.waitFor { home.playerState == PlayerState.Paused }
        space()
        Pages.waitFor { home.playerState == PlayerState.Playing }
        bar.selectedItemId = 1
        Pages.waitFor { playlist.isShown && playlist.playerState == PlayerState.Playing && player.currentItem()?.videoId == "v3" && error(playlist) }
        assertEquals(30_000L, player.currentPositionMs())
        assertTrue(home.playerState != PlayerState.Playing)
    }

    @Test
    fun aVideoAtItsEndGoesOnToItsNextAndATapOnUpNextPlaysTheOneAfter() {
        start()
        // The Shows tab's playlist fetches its own next in between.
        val bar = main.findViewById<BottomNavigationView>(R.id.lunaNavBar)
        bar.selectedItemId = 1
        // Visiting Shows makes the playlist ask for v3's next, yet Home's next must still be v1's
        // after coming back.
        Pages.waitFor { player.currentItem()?.videoId == "v3" && asked.any { it.contains("videoId=v3") } }
        bar.selectedItemId = 0
        Pages.waitFor { player.currentItem()?.videoId == "v1" }
        assertEquals("rv1", player.nextItem()?.videoId)
        player.reachEnd()
        // After the end, the current item is rv1 and its own next, rrv1, has been fetched.
        Pages.waitFor { player.nextItem()?.videoId == "rrv1" }
        assertEquals("rv1", player.currentItem()?.videoId)

        player.updateMetadata(MediaContent.Metadata(videoAboutToEndMs = 1_000))
        // 2_000 is past the about-to-end point of 1_000, which brings up the play-next overlay.
        player.seekTo(2_000)
        Pages.waitFor { shown(R.id.play_next_root) }
        main.findViewById<View>(R.id.imageViewThumbnail).performClick()
        // The tap plays the offered rrv1 and asks for its next.
        Pages.waitFor { player.currentItem()?.videoId == "rrv1" && asked.any { it.contains("videoId=rrv1") } }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun theAdAndPlayNextOverlaysShowEachTextApart() {
        start()
        fun bounds(view: View) = IntArray(2).also(view::getLocationOnScreen).let { (x, y) ->
            assertTrue(view.width > 0 && view.height > 0)
            Rect(x, y, x + view.width, y + view.height)
        }
        fun assertApart(a: View, b: View) {
            main.window.decorView.run {
                // Lays the whole window out at 1080 by 1920 before each check, so the bounds are
                // current.
                measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
                layout(0, 0, 1080, 1920)
            }
            assertFalse(Rect.intersects(bounds(a), bounds(b)))
        }

        player.overlayData().publish(AdOverlayData(clickThroughUrl = "https://ads.example/learn"))
        // With the click-through URL published and a break placed, seeking to 65_000 brings up the
        // learn-more button.
        player.adBreakRelay().publish(listOf(AdData.Break(AdData.Break.Details(0, 60_000, 30_000))))
        player.seekTo(65_000)
        Pages.waitFor { shown(R.id.player_server_side_ad_learn_more) }
        assertApart(main.findViewById(R.id.player_server_side_ad_countdown), main.findViewById(R.id.player_server_side_ad_learn_more))

        player.updateMetadata(MediaContent.Metadata(videoAboutToEndMs = 1_200_000))
        // 1_230_000 is past the about-to-end point of 1_200_000, so play next shows.
        player.seekTo(1_230_000)
        Pages.waitFor { shown(R.id.play_next_root) }
        val thumbnail = main.findViewById<View>(R.id.imageViewThumbnail)
        val title = main.findViewById<View>(R.id.nextVideoTitle)
        assertApart(thumbnail, title)
        assertApart(thumbnail, (title.parent as ViewGroup).getChildAt(0)) // "Up Next"
    }
}
