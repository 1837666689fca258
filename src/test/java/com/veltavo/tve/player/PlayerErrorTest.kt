/*
 * Checks the player's error view for three refused playbacks: a 403 for a signed-in user missing
 * the package, a 404 and a 500. main wires a mock server whose home page holds a player of v1 and
 * v2 and whose answer to v1's playback info is the given response. It then marks the network
 * online, points the backend property at the server and builds the activity. Each test waits for
 * the error view, then checks its texts and what its buttons do.
 */
package com.veltavo.tve.player

import com.veltavo.tve.Pages
import android.content.Intent
import android.view.View
import android.widget.TextView
import com.veltavo.luna.LunaManager
import com.veltavo.luna.mobile.presentation.LunaMainActivity
import com.veltavo.scigo.Backend
import com.veltavo.scigo.R
import com.veltavo.tve.presentation.activities.AuthLauncherActivity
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
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** A playback the backend refuses: the player's error view shows the error with the action it gives. */
@RunWith(RobolectricTestRunner::class)
class PlayerErrorTest {
    private val server = MockWebServer()

    @After
    fun tearDown() {
        stopKoin()
        System.clearProperty(Backend.PROPERTY)
        server.shutdown()
    }

    /**
     * The same MockResponse is served on every request for v1's playback info, so a retry meets
     * the same refusal; v2's playback info and every other path get 404.
     */
    private fun main(playbackInfo: MockResponse): LunaMainActivity {
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse = when (request.requestUrl!!.encodedPath) {
                "/cms/pages/home" -> MockResponse().setBody(PlayerPages.page("player", "v1", "v2"))
                "/playback/v2/videoPlaybackInfo/v1" -> playbackInfo
                else -> MockResponse().setResponseCode(404)
            }
        }
        server.start()
        PlayerPages.online()
        // Set before the activity is built, so the screen starts against this server.
        System.setProperty(Backend.PROPERTY, server.url("/").toString())
        return Robolectric.buildActivity(LunaMainActivity::class.java, Intent(RuntimeEnvironment.getApplication(), LunaMainActivity::class.java)).setup().get()
    }

    private fun LunaMainActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun aSignedInUserNotEntitledToTheVideoIsOfferedToLinkATvProvider() {
        // Signs in through the Koin-held LunaManager before the activity is built, so the 403 is
        // met by a signed-in user.
        GlobalContext.get().get<LunaManager>().signIn("t0k")
        val main = main(MockResponse().setResponseCode(403).setBody("""{"errors":[{"status":"403","code":"access.denied.missingpackage"}]}"""))
        Pages.waitFor { main.findViewById<View>(R.id.player_error_view)?.isShown == true }
        assertEquals(main.getString(R.string.player_error_not_found_title), main.text(R.id.error_title_text))
        assertEquals(main.getString(R.string.player_non_entitled_video_error_message), main.text(R.id.error_message_text))
        assertEquals(main.getString(R.string.link_tv_provider_errorview), main.text(R.id.error_action_button))
        main.findViewById<View>(R.id.error_action_button).performClick()
        // The click starts an activity rather than finishing this one; Robolectric records that
        // intent, whose component must be AuthLauncherActivity.
        assertEquals(AuthLauncherActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
    }

    @Test
    fun aMissingVideosErrorLeavesTheScreenThroughItsBackButton() {
        val main = main(MockResponse().setResponseCode(404).setBody("""{"errors":[{"status":"404","code":"not.found"}]}"""))
        Pages.waitFor { main.findViewById<View>(R.id.player_error_view)?.isShown == true }
        assertEquals(main.getString(R.string.player_error_not_found), main.text(R.id.error_message_text))
        // A missing video offers no action, only the back button.
        assertFalse(main.findViewById<View>(R.id.error_action_button).isShown)
        main.findViewById<View>(R.id.error_back_button).performClick()
        // isFinishing turns true once finish has been called, so the back button leaves the
        // screen.
        assertTrue(main.isFinishing)
    }

    @Test
    fun aFailingBackendShowsTheGenericErrorAndItsRetryAsksAgain() {
        val main = main(MockResponse().setResponseCode(500))
        Pages.waitFor { main.findViewById<View>(R.id.player_error_view)?.isShown == true }
        assertEquals(main.getString(R.string.player_error_title), main.text(R.id.error_title_text))
        assertEquals(main.getString(R.string.player_error_generic), main.text(R.id.error_message_text))
        // Counts requests before the retry, so the wait below can see a new one.
        val asked = server.requestCount
        main.findViewById<View>(R.id.error_action_button).performClick()
        // Checked at once after the click: retrying hides the error view before any answer
        // arrives.
        assertFalse(main.findViewById<View>(R.id.player_error_view).isShown)
        // The 500 is still served, so the retry asks the server again and ends in the error view
        // once more.
        Pages.waitFor { server.requestCount > asked && main.findViewById<View>(R.id.player_error_view).isShown }
    }
}
