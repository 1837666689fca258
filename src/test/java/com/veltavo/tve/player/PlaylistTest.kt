/*
 * Tests the playlist component on the home page. start closes the shared player session and serves
 * a playlist of v1, v2 and v3 with a Deep Ocean rail after it, any playback info, and next videos
 * named x plus the asked id. It then builds the activity and waits for the widget's player. Tests
 * step the playlist with playNext or the up-next overlay, push and leave a page over it, and use
 * the full-screen and back buttons. They check the widget's playing index, the player's items and
 * the requests logged in asked.
 */
package com.veltavo.tve.player

import com.veltavo.tve.Pages
import com.veltavo.tve.tap
import android.content.Intent
import android.content.pm.ActivityInfo
import android.view.View
import android.widget.ToggleButton
import com.veltavo.di.KoinProvider
import com.veltavo.di.playerSession
import com.veltavo.luna.mobile.presentation.LunaMainActivity
import com.veltavo.luna.presentation.VideoContainerView
import com.veltavo.luna.utils.findChildOfType
import com.veltavo.scigo.Backend
import com.veltavo.scigo.R
import com.veltavo.tve.ui.components.views.PlaylistPlayerWidget
import com.veltavo.videoplayer.common.contentmodel.MediaContent
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import java.util.concurrent.CopyOnWriteArrayList

/** A page's playlist component: the playlist player plays the component's videos one after the other. */
@RunWith(RobolectricTestRunner::class)
class PlaylistTest {
    private val server = MockWebServer()

    @After
    fun tearDown() {
        stopKoin()
        System.clearProperty(Backend.PROPERTY)
        server.shutdown()
    }

    /**
     * Filled from the server's threads and read by the test thread; holds each request's full path
     * with its query.
     */
    private val asked = CopyOnWriteArrayList<String>()
    private lateinit var main: LunaMainActivity
    private lateinit var activity: ActivityController<LunaMainActivity>

    /**
     * The home page's playlist of v1, v2 and v3 with a rail after it, once its player plays, in a new player session (the
     * players that earlier tests left on screen keep theirs, as a released player does); each
     * video's next is "x" + its id.
     */
    private fun start(): PlaylistPlayerWidget {
        // Runs before the activity is built, so closing cannot touch the screen this test makes.
        KoinProvider.getKoin(RuntimeEnvironment.getApplication()).playerSession().close()
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse {
                // request.path keeps the query, hence the prefix matches below.
                val path = request.path!!.also { asked += it }
                return when {
                    path.startsWith("/cms/recommendations/nextVideos") -> MockResponse().setBody(
                        """{"data":[{"type":"video","id":"x${request.requestUrl!!.queryParameter("videoId")}","attributes":{"name":"Next","videoType":"EPISODE"}}]}""")
                    path.startsWith("/cms/pages/home") -> MockResponse().setBody(PlayerPages.page("playlist", "v1", "v2", "v3", after = "Deep Ocean"))
                    // One prefix serves the same playback info for every video.
                    path.startsWith("/playback/v2/videoPlaybackInfo/") ->
                        MockResponse().setBody("""{"data":{"type":"videoPlaybackInfo","id":"p","attributes":{}}}""")
                    else -> MockResponse().setResponseCode(404)
                }
            }
        }
        server.start()
        System.setProperty(Backend.PROPERTY, server.url("/").toString())
        activity = Robolectric.buildActivity(LunaMainActivity::class.java, Intent(RuntimeEnvironment.getApplication(), LunaMainActivity::class.java)).setup()
        main = activity.get()
        // Waits for the widget to be shown before looking up its player, since the !! below needs
        // the widget to exist.
        Pages.waitFor { main.window.decorView.findChildOfType(PlaylistPlayerWidget::class.java)?.isShown == true }
        val widget = main.window.decorView.findChildOfType(PlaylistPlayerWidget::class.java)!!
        Pages.waitFor { widget.findChildOfType(VideoContainerView::class.java)!!.player != null }
        return widget
    }

    /**
     * Looks the player up on each read, so the !! fails at once when the widget has none.
     */
    private val PlaylistPlayerWidget.player get() = findChildOfType(VideoContainerView::class.java)!!.player!!

    @Test
    fun thePlaylistPlaysItsVideosInOrderAndTellsWhichPlays() {
        val widget = start()
        val player = widget.player
        assertEquals("v1", player.currentItem()?.videoId)
        assertEquals("v2", player.nextItem()?.videoId)
        // The index is zero-based: v1 is 0, v2 is 1, v3 is 2.
        assertEquals(0, widget.getPlayingVideoItemIndex().value)
        // v1's playback info has been asked before the user skips on.
        Pages.waitFor { asked.any { it.startsWith("/playback/v2/videoPlaybackInfo/v1") } }

        player.playNext()
        Pages.waitFor { widget.getPlayingVideoItemIndex().value == 1 }
        assertEquals("v2", player.currentItem()?.videoId)
        // Each video's playback info is asked once, as it comes to play.
        Pages.waitFor { asked.any { it.startsWith("/playback/v2/videoPlaybackInfo/v2") } }
        // Moving on must not ask for v1's playback info a second time.
        assertEquals(1, asked.count { it.startsWith("/playback/v2/videoPlaybackInfo/v1") })

        // A page pushed over the playlist and left: the playlist made again plays on at v2, then v3.
        main.window.decorView.tap("Deep Ocean")
        Pages.waitFor { !widget.isShown }
        @Suppress("DEPRECATION") main.onBackPressed()
        // The playlist is made again, so the old widget reference can't be used; this finds
        // whichever one is shown now.
        val shown = { main.window.decorView.findChildOfType(PlaylistPlayerWidget::class.java)?.takeIf { it.isShown } }
        // The new widget resumes at index 1 on v2 instead of starting over at v1.
        Pages.waitFor { shown()?.getPlayingVideoItemIndex()?.value == 1 && shown()!!.player.currentItem()?.videoId == "v2" }
        shown()!!.player.playNext()
        Pages.waitFor { shown()!!.getPlayingVideoItemIndex().value == 2 && shown()!!.player.currentItem()?.videoId == "v3" }
    }

    /** Plays the first video to its about-to-end point and taps the play-next overlay that offers the next. */
    private fun tapUpNext(widget: PlaylistPlayerWidget) {
        // Seeking to 2_000 passes the about-to-end point of 1_000, which shows the play-next
        // overlay.
        widget.player.updateMetadata(MediaContent.Metadata(videoAboutToEndMs = 1_000))
        widget.player.seekTo(2_000)
        Pages.waitFor { main.findViewById<View>(R.id.play_next_root)?.isShown == true }
        main.findViewById<View>(R.id.imageViewThumbnail).performClick()
    }

    @Test
    fun aTapOnUpNextPlaysThePlaylistsNextItem() {
        val widget = start()
        tapUpNext(widget)
        Pages.waitFor { widget.player.currentItem()?.videoId == "v2" && widget.getPlayingVideoItemIndex().value == 1 }
    }

    @Test
    fun aTapOnUpNextQueuesEachRecommendationOnce() {
        val widget = start()
        tapUpNext(widget)
        // Paths are turned back into URLs to read each next-videos request's videoId.
        val recommended = { asked.filter { it.startsWith("/cms/recommendations/nextVideos") }.mapNotNull { server.url(it).queryParameter("videoId") } }
        // Two requests are expected: v1's next at start and v2's after the tap; they are sorted
        // because their arrival order is not fixed.
        Pages.waitFor { recommended().size == 2 }
        assertEquals(listOf("v1", "v2"), recommended().sorted())
    }

    @Test
    fun afterTheTurnThePlaylistStaysInFullScreenAndOneTapLeavesIt() {
        start()
        // The turn recreates the activity, so main must take the new instance.
        main = PlayerPages.enterFullScreenAndTurn(activity)
        Pages.waitFor {
            // Checked on the new instance: the toggle stays checked and landscape stays requested.
            main.findViewById<ToggleButton>(R.id.fullscreen_toggle)?.isChecked == true &&
                main.requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
        }
        main.findViewById<View>(R.id.fullscreen_toggle).performClick()
        Pages.waitFor { main.requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT }
    }

    @Test
    fun thePlayersBackButtonLeavesFullScreen() {
        start()
        main.findViewById<View>(R.id.fullscreen_toggle).performClick()
        Pages.waitFor { main.requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE }
        // Back must uncheck the toggle and request portrait again.
        main.findViewById<View>(R.id.player_back_button).performClick()
        Pages.waitFor {
            !main.findViewById<ToggleButton>(R.id.fullscreen_toggle).isChecked &&
                main.requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
        }
    }
}
