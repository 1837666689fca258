/*
 * Drives the pause-ad overlay against a mock backend. The server answers the home page with one
 * player component, v1's playback info with an empty body, and the ad path with a PNG image, and
 * the main activity is built on it. The first pause has no ad data and must show nothing. Ad data
 * naming the image's URL is then published: pausing must show the overlay with the image decoded,
 * and playing again must hide it.
 */
package com.veltavo.tve.player

import com.veltavo.tve.Pages
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.util.Base64
import android.view.View
import android.widget.ImageView
import com.veltavo.ads.ssai.AdOverlayData
import com.veltavo.luna.mobile.presentation.LunaMainActivity
import com.veltavo.luna.presentation.VideoContainerView
import com.veltavo.luna.utils.findChildOfType
import com.veltavo.scigo.Backend
import com.veltavo.scigo.R
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okio.Buffer
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The pause ad: pausing shows the ad the ad data names over the player, playing takes it away. */
@RunWith(RobolectricTestRunner::class)
class PauseAdTest {
    /**
     * JUnit makes a new instance for each test, so each test starts its own server.
     */
    private val server = MockWebServer()

    @After
    fun tearDown() {
        // Stopping Koin and clearing the backend property keep the next test from starting with
        // this test's objects or this server's address.
        stopKoin()
        System.clearProperty(Backend.PROPERTY)
        server.shutdown()
    }

    @Test
    fun pausingShowsThePauseAdWhenTheAdDataHasOne() {
        // The bytes of a PNG image, served as the ad image so the ImageView can end up holding a
        // BitmapDrawable.
        val png = Base64.decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==", Base64.DEFAULT)
        server.dispatcher = object : Dispatcher() {
            // Routes by path only, so query strings don't matter; every other path gets 404.
            override fun dispatch(request: RecordedRequest): MockResponse = when (request.requestUrl!!.encodedPath) {
                "/cms/pages/home" -> MockResponse().setBody(PlayerPages.page("player", "v1"))
                "/playback/v2/videoPlaybackInfo/v1" -> MockResponse().setBody("""{"data":{"type":"videoPlaybackInfo","id":"p1","attributes":{}}}""")
                "/ads/pause.png" -> MockResponse().setBody(Buffer().write(png))
                else -> MockResponse().setResponseCode(404)
            }
        }
        server.start()
        System.setProperty(Backend.PROPERTY, server.url("/").toString())
        val main = Robolectric.buildActivity(LunaMainActivity::class.java, Intent(RuntimeEnvironment.getApplication(), LunaMainActivity::class.java)).setup().get()
        Pages.waitFor { main.window.decorView.findChildOfType(VideoContainerView::class.java)?.player != null }
        val player = main.window.decorView.findChildOfType(VideoContainerView::class.java)!!.player!!
        fun pauseAdShown() = main.findViewById<View>(R.id.pause_ad_overlay).isShown

        // No pause ad in the ad data: pausing shows none.
        player.pause()
        // Runs everything posted to the main looper, so an overlay that pausing would show is
        // already shown before the assertion.
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(pauseAdShown())

        player.play()
        player.overlayData().publish(AdOverlayData(clickThroughUrl = null, pauseAdImageUrl = server.url("/ads/pause.png").toString()))
        player.pause()
        Pages.waitFor { pauseAdShown() }
        Pages.waitFor { main.findViewById<ImageView>(R.id.pause_ad_image).drawable is BitmapDrawable }
        player.play()
        // Checked without a wait: playing must hide the overlay right away.
        assertFalse(pauseAdShown())
    }
}
