/*
 * Starts the real main screen against a MockWebServer, then checks which widget class renders each
 * collection template and what tapping cards does. Page builds a JSON:API-style page document as
 * text. mainScreen serves each Page under cms/pages/<alias>, records in requested every alias
 * asked for, points Backend.PROPERTY at the server and launches LunaMainActivity. tearDown undoes
 * all three and stops Koin. Before finding widgets, tests poll with waitFor until the expected
 * text appears.
 */
package com.veltavo.tve.ui

import com.veltavo.tve.Pages.waitFor
import android.content.Intent
import android.view.View
import android.webkit.WebView
import com.veltavo.luna.LunaManager
import com.veltavo.luna.mobile.presentation.LunaMainActivity
import com.veltavo.luna.utils.findChildOfType
import com.veltavo.scigo.Backend
import com.veltavo.scigo.R
import com.veltavo.tve.Pages
import com.veltavo.tve.presentation.activities.AuthLauncherActivity
import com.veltavo.tve.ui.components.views.article.ArticleWidget
import com.veltavo.tve.ui.components.views.component.PosterSecondaryListWidget
import com.veltavo.tve.ui.components.views.contentgrid.cards.DetailFavoriteListWidget
import com.veltavo.tve.ui.components.views.contentgrid.cards.DetailListMiniWidget
import com.veltavo.tve.ui.components.views.contentgrid.cards.DetailListMiniWidgetWithHeader
import com.veltavo.tve.ui.components.views.contentgrid.cards.HighlightMiniListWidget
import com.veltavo.tve.ui.components.views.contentgrid.cards.NetworkCircleWidget
import com.veltavo.tve.ui.components.views.contentgrid.cards.PosterPrimaryListWidget
import com.veltavo.tve.ui.components.views.contentgrid.cards.SecondaryListWidget
import com.veltavo.tve.ui.components.views.contentgrid.cards.ShowBasicWidget
import com.veltavo.tve.ui.components.views.contentgrid.cards.StandardCardView
import com.veltavo.tve.ui.components.views.hero.HeroCarouselItemWidget
import com.veltavo.tve.ui.components.views.tabbed.content.highlight.HighlightLargeWidget
import com.veltavo.tve.ui.components.views.tabbed.content.highlight.HighlightMiniWidget
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The main screen's pages shown by the widget of each component's template, and what picking a card does. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h3000dp")
class WidgetsTest {
    private val server = MockWebServer()
    /**
     * CopyOnWriteArrayList because the dispatcher adds aliases on MockWebServer's own threads
     * while the test thread reads and clears the list.
     */
    private val requested = java.util.concurrent.CopyOnWriteArrayList<String>()

    @After
    fun tearDown() {
        stopKoin()
        // Cleared so a later test does not start with a backend URL that points at this shut-down
        // server.
        System.clearProperty(Backend.PROPERTY)
        server.shutdown()
    }

    /** A Sonic page: collections (template to item ids) over the resources [content] adds. */
    private class Page(val alias: String) {
        private val included = mutableListOf<String>()
        /**
         * References to the top-level p wrappers, in the order the collections were added; json
         * makes them the page's items.
         */
        private val collections = mutableListOf<String>()

        /**
         * Appends one resource as raw JSON text. attributes and relationships are object bodies
         * without their braces, and an empty relationships leaves that key out. For example,
         * resource("link", "l1", "\"title\":\"X\"") gives
         * {"type":"link","id":"l1","attributes":{"title":"X"}}. Values go in unescaped, so they
         * must hold no quotes.
         */
        fun resource(type: String, id: String, attributes: String, relationships: String = "") {
            included += """{"type":"$type","id":"$id","attributes":{$attributes}""" +
                (if (relationships.isEmpty()) "" else ""","relationships":{$relationships}""") + "}"
        }

        /**
         * Ids come from the collection index c and the item index i. A first collection with two
         * items adds wrappers i0-0 and i0-1 pointing at the items, collection c0 listing them with
         * the template as component.templateId, and wrapper p0 pointing at c0, which the page
         * lists. An item reused across collections gets a new wrapper each time.
         */
        fun collection(template: String, title: String, vararg items: Pair<String, String>) {
            val c = collections.size
            val refs = items.mapIndexed { i, (type, id) ->
                resource("collectionItem", "i$c-$i", "", """"$type":{"data":{"type":"$type","id":"$id"}}""")
                """{"type":"collectionItem","id":"i$c-$i"}"""
            }
            resource("collection", "c$c", """"title":"$title","component":{"templateId":"$template"}""",
                """"items":{"data":[${refs.joinToString(",")}]}""")
            resource("collectionItem", "p$c", "", """"collection":{"data":{"type":"collection","id":"c$c"}}""")
            collections += """{"type":"collectionItem","id":"p$c"}"""
        }

        fun json() = """{"data":{"type":"page","id":"$alias","attributes":{"alias":"$alias","title":"$alias"},""" +
            """"relationships":{"items":{"data":[${collections.joinToString(",")}]}}},"included":[${included.joinToString(",")}]}"""
    }

    private fun mainScreen(vararg pages: Page): LunaMainActivity {
        // Each page's JSON is taken once here, so anything added to a Page after this call is not
        // served.
        val answers = pages.associate { it.alias to it.json() }
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse {
                // The alias is the third decoded path segment after cms and pages. A slashed alias
                // such as show/s1 therefore matches only if its slash arrives encoded inside that
                // one segment.
                val alias = request.requestUrl!!.pathSegments.takeIf { it.take(2) == listOf("cms", "pages") }?.getOrNull(2)
                // Recorded before the lookup, so a request that gets 404, such as video/v2 (which
                // no Page answers), still appears in requested.
                alias?.let { requested += it }
                return answers[alias]?.let { MockResponse().setBody(it) } ?: MockResponse().setResponseCode(404)
            }
        }
        server.start()
        System.setProperty(Backend.PROPERTY, server.url("/").toString())
        val intent = Intent(RuntimeEnvironment.getApplication(), LunaMainActivity::class.java)
        return Robolectric.buildActivity(LunaMainActivity::class.java, intent).setup().get()
    }

    private fun LunaMainActivity.texts() = Pages.texts(window.decorView)

    /**
     * Throws with the missing class's name instead of returning null, so a wrongly rendered
     * template fails readably.
     */
    private fun <T : View> View.child(type: Class<T>): T = findChildOfType(type) ?: throw AssertionError("no ${type.simpleName}")

    /**
     * The name always comes first, and extra attributes follow after a comma: video("v3", "Blue
     * Ice", "\"seasonNumber\":1") gives attributes {"name":"Blue Ice","seasonNumber":1}.
     */
    private fun Page.video(id: String, name: String, attributes: String = "", relationships: String = "") =
        resource("video", id, """"name":"$name"""" + (if (attributes.isEmpty()) "" else ",$attributes"), relationships)

    @Test
    fun eachComponentIsShownByTheWidgetOfItsTemplate() {
        val home = Page("home").apply {
            resource("show", "s1", """"name":"Deep Space","description":"Beyond the stars"""")
            resource("taxonomyNode", "b1", """"name":"Premiere"""")
            video("v1", "Launch Day", """"videoType":"LIVE","packages":["Free"]""", """"txBadges":{"data":[{"type":"taxonomyNode","id":"b1"}]}""")
            // videoDuration 2700000 ms is 45 minutes and the viewing position 600000 ms is 10, so
            // the standard card expects 35 min left; season 1 and episode 1 give S1 E1.
            video("v2", "Red Dust", """"seasonNumber":1,"episodeNumber":1,"videoDuration":2700000,"viewingHistory":{"position":600000}""",
                """"show":{"data":{"type":"show","id":"s1"}}""")
            video("v3", "Blue Ice", """"seasonNumber":1,"episodeNumber":2""", """"show":{"data":{"type":"show","id":"s1"}}""")
            resource("link", "l1", """"title":"Science Channel"""")
            resource("article", "a1", """"title":"About","body":"Hello from the article"""")
            collection("hero-carousel", "Hero", "video" to "v1")
            collection("standard-primary", "Featured", "video" to "v2", "show" to "s1")
            collection("poster-primary", "Posters", "show" to "s1")
            collection("poster-secondary", "All Shows", "show" to "s1")
            collection("standard-secondary", "More", "video" to "v2")
            collection("circle", "Networks", "link" to "l1")
            collection("detail", "Episodes", "video" to "v2", "video" to "v3")
            collection("detail-schedule", "Schedule", "video" to "v1")
            collection("detail-favorite", "My Episodes", "video" to "v3")
            collection("article", "Article", "article" to "a1")
            collection("highlight", "Highlights", "video" to "v1", "video" to "v3")
        }
        val main = mainScreen(home)
        waitFor { "Up Next" in main.texts() }
        val page = main.window.decorView
        assertTrue(Pages.texts(page.child(HeroCarouselItemWidget::class.java)).containsAll(listOf("LIVE", "Launch Day", "Watch Now")))
        val standard = page.child(StandardCardView::class.java)
        assertTrue(Pages.texts(standard).containsAll(listOf("Red Dust", "S1 E1", "35 min left")))
        assertTrue("Beyond the stars" in Pages.texts(page.child(ShowBasicWidget::class.java)))
        assertTrue("Deep Space" in Pages.texts(page.child(PosterPrimaryListWidget::class.java)))
        assertTrue("Deep Space" in Pages.texts(page.child(PosterSecondaryListWidget::class.java)))
        assertTrue(Pages.texts(page.child(SecondaryListWidget::class.java)).containsAll(listOf("Deep Space", "Red Dust")))
        assertTrue("Science Channel" in Pages.texts(page.child(NetworkCircleWidget::class.java)))
        assertTrue(Pages.texts(page.child(DetailListMiniWidgetWithHeader::class.java)).containsAll(listOf("Season 1", "Red Dust")))
        assertTrue("Blue Ice" in Pages.texts(page.child(DetailListMiniWidget::class.java)))
        assertTrue("Launch Day" in Pages.texts(page.child(HighlightMiniListWidget::class.java)))
        assertTrue("Blue Ice" in Pages.texts(page.child(DetailFavoriteListWidget::class.java)))
        // The article body reaches a WebView through loadDataWithBaseURL, read back from
        // Robolectric's shadow, wrapped in a p element.
        val article = page.child(ArticleWidget::class.java).child(WebView::class.java)
        assertTrue(shadowOf(article).lastLoadDataWithBaseURL.data.contains("<p>Hello from the article</p>"))
        assertTrue("Launch Day" in Pages.texts(page.child(HighlightLargeWidget::class.java)))
        // Deep Space can only come from v3's show relationship, since the highlight collection
        // lists only v1 and v3.
        assertTrue(Pages.texts(page.child(HighlightMiniWidget::class.java)).containsAll(listOf("Deep Space", "Blue Ice")))
    }

    @Test
    fun pickingACardOpensItsItemOrSaysWhyItCannot() {
        val home = Page("home").apply {
            resource("show", "s1", """"name":"Deep Space"""")
            // v1 has playbackAllowed false and v2 is in the Premium package only; the taps below
            // exercise each.
            video("v1", "Locked Out", """"playbackAllowed":false""")
            video("v2", "Premium Night", """"packages":["Premium"]""")
            collection("hero-carousel", "Hero", "video" to "v2")
            collection("standard-primary", "Featured", "show" to "s1", "video" to "v1")
        }
        // Served under alias show/s1: the page the show card leads to.
        val show = Page("show/s1").apply {
            video("e1", "Red Dust")
            collection("standard-primary", "Episodes", "video" to "e1")
        }
        val main = mainScreen(home, show)
        waitFor { "Locked Out" in main.texts() }
        val page = main.window.decorView

        page.child(ShowBasicWidget::class.java).performClick()
        waitFor { "Red Dust" in main.texts() }
        // The show page is pushed within the current tab, so the tab can go back to home.
        assertTrue(main.currentTab()!!.canNavigateBack())
        main.onBackPressed()
        waitFor { "Locked Out" in main.texts() }

        // v1 is the first StandardCardView, since s1 in Featured is drawn as a ShowBasicWidget.
        page.child(StandardCardView::class.java).performClick()
        waitFor { "Your TV provider package doesn't include this content." in main.texts() }
        assertTrue(main.currentTab()!!.isRootPage())

        val hero = { main.window.decorView.child(HeroCarouselItemWidget::class.java).findViewById<View>(R.id.ctaButtonLayout) }
        hero().performClick()
        // Before entitlement, the tap fetches video/v2 and starts no activity.
        waitFor { "video/v2" in requested }
        assertNull(shadowOf(main).nextStartedActivity)
        main.onBackPressed()
        waitFor { "Locked Out" in main.texts() }

        val lunaManager = GlobalContext.get().get<LunaManager>()
        // Entitles the user through the LunaManager held by Koin; the next tap starts
        // AuthLauncherActivity and the tab stays on its root page.
        lunaManager.features.userState.isEntitled = true
        hero().performClick()
        assertEquals(AuthLauncherActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
        assertTrue(main.currentTab()!!.isRootPage())
        // Cleared so the wait below passes only on a request made after signIn.
        requested.clear()
        lunaManager.signIn("token")
        waitFor { "video/v2" in requested }
    }
}
