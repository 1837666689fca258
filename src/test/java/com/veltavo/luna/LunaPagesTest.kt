/*
 * Runs the main screen against a MockWebServer that answers page requests by alias, then checks
 * which components are shown, how a failed page recovers through retry, and how a tab's back stack
 * behaves. mainScreen queues each test's responses per alias, installs the dispatcher, starts the
 * server, points Backend.PROPERTY at it and only then builds the activity. Pages.page builds the
 * page bodies, and waitFor polls until a condition on the shown texts holds. tearDown stops Koin,
 * clears the property and shuts the server down.
 */
package com.veltavo.luna

import com.veltavo.tve.Pages.waitFor
import android.content.Intent
import android.view.View
import com.veltavo.luna.mobile.presentation.LunaMainActivity
import com.veltavo.luna.templateengine.PageLoadRequest
import com.veltavo.luna.templateengine.PageLoadRequestContext
import com.veltavo.luna.templateengine.PageLoadRequestType
import com.veltavo.scigo.Backend
import com.veltavo.scigo.R
import com.veltavo.luna.utils.findChildOfType
import com.veltavo.tve.Pages
import com.veltavo.tve.ui.components.views.contentgrid.StandardPrimaryGridView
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

/** The main screen's pages: how a page's components are shown, its errors, and a tab's back stack. */
@RunWith(RobolectricTestRunner::class)
class LunaPagesTest {
    private val server = MockWebServer()
    /**
     * Responses still to be served, per page alias, in order.
     */
    private val pages = mutableMapOf<String, MutableList<MockResponse>>()

    @After
    fun tearDown() {
        stopKoin()
        System.clearProperty(Backend.PROPERTY)
        server.shutdown()
    }

    /** Answers each page alias with its responses in turn (the last one stays). */
    private fun mainScreen(vararg answers: Pair<String, MockResponse>): LunaMainActivity {
        // Answers for the same alias queue up in the order they are given.
        answers.forEach { (alias, response) -> pages.getOrPut(alias) { mutableListOf() } += response }
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse {
                // Only paths starting with cms/pages yield an alias, their third segment; any
                // other path, or an alias with no answers, gets a 404.
                val alias = request.requestUrl!!.pathSegments.takeIf { it.take(2) == listOf("cms", "pages") }?.getOrNull(2)
                val queue = pages[alias] ?: return MockResponse().setResponseCode(404)
                // For example, with home given a 500 and then a page, the first request fails and
                // every later one gets the page.
                return if (queue.size > 1) queue.removeAt(0) else queue.first()
            }
        }
        server.start()
        // Set before the activity is built, so its page requests go to this server.
        System.setProperty(Backend.PROPERTY, server.url("/").toString())
        val intent = Intent(RuntimeEnvironment.getApplication(), LunaMainActivity::class.java)
        return Robolectric.buildActivity(LunaMainActivity::class.java, intent).setup().get()
    }

    private fun page(alias: String, vararg collections: Pair<String, List<String>>, template: String = "standard-primary") =
        MockResponse().setBody(Pages.page(alias, *collections, template = template))

    private fun LunaMainActivity.texts() = Pages.texts(window.decorView)

    @Test
    fun componentsAreShownByTheWidgetOfTheirTemplateAndOthersAreLeftOut() {
        // A text replacement switches the Odd collection's template to countdown, making it the
        // one component the screen should leave out.
        val home = Pages.page("home", "Featured" to listOf("Deep Space", "Ocean Worlds"), "Odd" to listOf("Comet"))
            .replace(""""title":"Odd","component":{"templateId":"standard-primary"}""", """"title":"Odd","component":{"templateId":"countdown"}""")
        val main = mainScreen("home" to MockResponse().setBody(home))
        waitFor { "Deep Space" in main.texts() }
        assertTrue(main.texts().containsAll(listOf("Featured", "Ocean Worlds")))
        assertFalse(main.texts().any { it == "Odd" || it == "Comet" })
        assertTrue(main.window.decorView.findChildOfType(StandardPrimaryGridView::class.java)!!.isShown)
        // takeRequest returns the first recorded request, the home page load, which must carry the
        // default include parameter.
        val request = server.takeRequest()
        assertEquals("/cms/pages/home", request.requestUrl!!.encodedPath)
        assertEquals("default", request.requestUrl!!.queryParameter("include"))
    }

    @Test
    fun aPageThatFailsShowsTheErrorAndItsRetryLoadsThePage() {
        val main = mainScreen(
            "home" to MockResponse().setResponseCode(500),
            "home" to page("home", "Featured" to listOf("Deep Space"))
        )
        // The first home request gets the 500, so the retry button shows while the page's text
        // does not.
        waitFor { main.findViewById<View>(R.id.pageErrorRetry)?.isShown == true }
        assertFalse("Deep Space" in main.texts())
        // Retry requests home again and gets the page, after which the error overlay is gone.
        main.findViewById<View>(R.id.pageErrorRetry).performClick()
        waitFor { "Deep Space" in main.texts() }
        assertFalse(main.findViewById<View>(R.id.errorOverlayContainer).isShown)
    }

    @Test
    fun aPageOpenedOnATabGoesOnItsBackStackAndBackOrTheTabAgainReturnsToItsRoot() {
        val main = mainScreen(
            "home" to page("home", "Featured" to listOf("Deep Space")),
            "space" to page("space", "Planets" to listOf("Mars"))
        )
        waitFor { "Deep Space" in main.texts() }
        val space = PageLoadRequest("space", "Space", PageLoadRequestContext.Default, PageLoadRequestType.ALIAS)
        // The space page is pushed onto the current tab by its alias, and the tab's root text is
        // gone while it is shown.
        main.currentTab()!!.pushFragment(space.toBundle())
        waitFor { "Mars" in main.texts() && "Deep Space" !in main.texts() }
        assertTrue(main.currentTab()!!.canNavigateBack())
        // Back pops the pushed page rather than finishing the activity.
        main.onBackPressed()
        waitFor { "Deep Space" in main.texts() }
        assertFalse(main.isFinishing)
        assertTrue(main.currentTab()!!.isRootPage())

        main.currentTab()!!.pushFragment(space.toBundle())
        waitFor { "Mars" in main.texts() }
        // Selecting the first nav bar item again while a page is pushed takes the tab back to its
        // root.
        main.onNavBarItemSelected(0, main.navigationState().navBarItems()[0])
        waitFor { "Deep Space" in main.texts() && "Mars" !in main.texts() }
        assertTrue(main.currentTab()!!.isRootPage())
    }
}
