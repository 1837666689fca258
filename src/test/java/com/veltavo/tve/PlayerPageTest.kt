/*
 * Loads a home page whose only collection uses the player template with video v1. The mock server
 * also answers next-video recommendations and playback info for v1 and v2. The test then drives
 * the player directly through its API in one fixed sequence: skip intro, a server-side ad break,
 * and play-next at the end. Each overlay's visibility and text is checked against the player's
 * position after every seek, and a tap on play-next has to move the player to v2. tearDown stops
 * Koin, clears the backend property and shuts the server down, so the next test starts clean.
 */
package com.veltavo.tve

import com.veltavo.tve.Pages.waitFor
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.veltavo.luna.mobile.presentation.LunaMainActivity
import com.veltavo.luna.presentation.VideoContainerView
import com.veltavo.luna.utils.findChildOfType
import com.veltavo.scigo.Backend
import com.veltavo.scigo.R
import com.veltavo.tve.ui.components.views.player.PlayerWidget
import com.veltavo.videoplayer.common.contentmodel.MediaContent
import com.veltavo.videoplayer.common.contentmodel.SectionRange
import com.veltavo.videoplayer.common.plugin.ads.AdData
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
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
import org.robolectric.Shadows.shadowOf

/** A page's player component: the player widget on the stand-in player, and its overlays following the player. */
@RunWith(RobolectricTestRunner::class)
class PlayerPageTest {
    /**
     * JUnit builds a new instance for each test, so every test gets its own server.
     */
    private val server = MockWebServer()

    @After
    fun tearDown() {
        stopKoin()
        System.clearProperty(Backend.PROPERTY)
        server.shutdown()
    }

    /**
     * A video item rather than a show, inside a collection whose template is the player.
     */
    private val home = """{"data":{"type":"page","id":"home","attributes":{"alias":"home","title":"Home"},
        "relationships":{"items":{"data":[{"type":"collectionItem","id":"p0"}]}}},"included":[
        {"type":"collectionItem","id":"p0","attributes":{},"relationships":{"collection":{"data":{"type":"collection","id":"c0"}}}},
        {"type":"collection","id":"c0","attributes":{"title":"Watch","component":{"templateId":"player"}},"relationships":{"items":{"data":[{"type":"collectionItem","id":"i0"}]}}},
        {"type":"collectionItem","id":"i0","attributes":{},"relationships":{"video":{"data":{"type":"video","id":"v1"}}}},
        {"type":"video","id":"v1","attributes":{"name":"Deep Space 1","videoType":"EPISODE"}}]}"""
    /**
     * The recommendations reply; the name of its first video is what play-next shows.
     */
    private val next = """{"data":[{"type":"video","id":"v2","attributes":{"name":"Ocean Worlds 2","videoType":"EPISODE"}}]}"""

    @Test
    fun thePlayerComponentPlaysItsVideoAndItsOverlaysFollowThePlayer() {
        server.dispatcher = object : Dispatcher() {
            // Matched on the encoded path alone, so query strings make no difference, and any
            // other path gets 404.
            override fun dispatch(request: RecordedRequest): MockResponse = when (request.requestUrl!!.encodedPath) {
                "/cms/pages/home" -> MockResponse().setBody(home)
                "/cms/recommendations/nextVideos" -> MockResponse().setBody(next)
                "/playback/v2/videoPlaybackInfo/v1", "/playback/v2/videoPlaybackInfo/v2" ->
                    MockResponse().setBody("""{"data":{"type":"videoPlaybackInfo","id":"p1","attributes":{}}}""")
                else -> MockResponse().setResponseCode(404)
            }
        }
        server.start()
        System.setProperty(Backend.PROPERTY, server.url("/").toString())
        // No tab extra is given, so the main screen opens on its default tab, which loads home.
        val main = Robolectric.buildActivity(LunaMainActivity::class.java, Intent(RuntimeEnvironment.getApplication(), LunaMainActivity::class.java)).setup().get()
        waitFor { main.window.decorView.findChildOfType(PlayerWidget::class.java)?.isShown == true }
        val container = main.window.decorView.findChildOfType(VideoContainerView::class.java)!!
        // Waits until the player has a next item queued, which the play-next check at the end
        // relies on.
        waitFor { container.player?.nextItem() != null }
        val player = container.player!!
        assertEquals("v1", player.currentItem()?.videoId)
        fun visible(id: Int) = main.findViewById<View>(id).isShown

        // Skip intro: shown while the intro plays, and skipping goes to its end.
        player.updateMetadata(MediaContent.Metadata(skipIntro = SectionRange(5_000, 30_000), videoAboutToEndMs = 1_200_000))
        // 6 s falls inside the 5 s to 30 s intro range.
        player.seekTo(6_000)
        waitFor { visible(R.id.skip_intro_recap_overlay) }
        val skip = main.findViewById<Button>(R.id.skip_intro_recap_button)
        assertEquals("Skip Intro", skip.text.toString())
        skip.performClick()
        // Lets the seek that the click posts run before the position is read.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(30_000L, player.currentPositionMs())
        assertFalse(visible(R.id.skip_intro_recap_overlay))

        // A stitched ad break: the ad overlay counts it down while it plays.
        player.adBreakRelay().publish(listOf(AdData.Break(AdData.Break.Details(0, 60_000, 30_000))))
        player.seekTo(65_000)
        assertTrue(visible(R.id.server_side_ad_overlay))
        assertEquals("Ad · 0:25", main.findViewById<TextView>(R.id.player_server_side_ad_countdown).text.toString())
        player.seekTo(95_000)
        assertFalse(visible(R.id.server_side_ad_overlay))

        // The end: play-next offers the next video and moves to it on a tap.
        assertFalse(visible(R.id.play_next_root))
        // 1,230,000 ms is 30 s past the about-to-end point of 1,200,000 ms.
        player.seekTo(1_230_000)
        waitFor { visible(R.id.play_next_root) }
        assertEquals("Ocean Worlds 2", main.findViewById<TextView>(R.id.nextVideoTitle).text.toString())
        // Tapping the next video's thumbnail moves the player to v2 and closes play-next.
        main.findViewById<View>(R.id.imageViewThumbnail).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("v2", player.currentItem()?.videoId)
        assertFalse(visible(R.id.play_next_root))
    }
}
