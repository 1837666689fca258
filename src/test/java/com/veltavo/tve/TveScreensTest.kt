/*
 * Exercises the screens reached from LunaMainActivity's tabs, plus the related activities: About,
 * App Info, the web page, the modal page, debug settings, the language dialog and web sign-in. A
 * MockWebServer answers from the answers map, keyed by path and search query; any miss returns
 * 404. The dispatcher reads the map on every request, so an entry added in the middle of a test
 * turns an earlier failure into success on the next retry. mainScreen starts the backend and opens
 * the given tab. linkPage and results build JSON:API bodies for the pages and search collections.
 * tearDown stops Koin, clears the Backend property and shuts the server down, so each test starts
 * clean.
 */
package com.veltavo.tve

import com.veltavo.tve.Pages.waitFor
import android.content.Intent
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.veltavo.luna.LunaManager
import com.veltavo.luna.mobile.presentation.LunaMainActivity
import com.veltavo.scigo.Backend
import com.google.android.material.textfield.TextInputLayout
import com.veltavo.luna.mobile.presentation.LunaModalActivity
import com.veltavo.luna.presentation.debug.DebugActivity
import com.veltavo.luna.presentation.LunaWebAuthActivity
import com.veltavo.luna.presentation.viewmodel.AuthMode
import com.veltavo.luna.presentation.LanguageChangedDialogActivity
import com.veltavo.luna.presentation.LunaSplashActivity
import com.veltavo.luna.mobile.presentation.dialog.LunaDialogActivity
import com.veltavo.luna.presentation.dialog.BaseDialogActivity
import com.veltavo.tve.presentation.activities.SplashActivity
import com.veltavo.tve.presentation.activities.AuthLauncherActivity
import com.veltavo.tve.deeplink.DeepLinkManager
import android.provider.Settings
import org.junit.Assert.assertFalse
import com.veltavo.scigo.R
import com.veltavo.luna.templateengine.PageLoadRequest
import com.veltavo.luna.templateengine.PageLoadRequestContext
import com.veltavo.luna.templateengine.PageLoadRequestType
import com.veltavo.tve.presentation.activities.AboutActivity
import com.veltavo.tve.presentation.activities.AppInfoActivity
import com.veltavo.tve.presentation.activities.WebViewActivity
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The TVE screens off the main tabs: Account, Search, About, App Info, the web page, a modal page. */
@RunWith(RobolectricTestRunner::class)
class TveScreensTest {
    /**
     * A new instance per test, so requestCount and takeRequest only see this test's traffic.
     */
    private val server = MockWebServer()

    /** Backend answers by path (and query), JSON:API bodies. */
    private val answers = mutableMapOf<String, String>()

    @After
    fun tearDown() {
        stopKoin()
        System.clearProperty(Backend.PROPERTY)
        server.shutdown()
    }

    private fun startBackend() {
        // Each dispatch looks up the map as it is at that moment, not as it was when the server
        // started.
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse {
                val url = request.requestUrl!!
                // The key is built from the encoded path, so an alias with a slash appears as %2F.
                // Only the pf[query] parameter is kept, rewritten as ?q=; every other parameter is
                // dropped. For example, /cms/collections/c0?pf[query]=mars becomes
                // "/cms/collections/c0?q=mars".
                val key = url.encodedPath + (url.queryParameter("pf[query]")?.let { "?q=$it" } ?: "")
                return answers[key]?.let { MockResponse().setBody(it) } ?: MockResponse().setResponseCode(404)
            }
        }
        server.start()
        System.setProperty(Backend.PROPERTY, server.url("/").toString())
    }

    /**
     * The tests use tab 0 for Home, 3 for Search and 4 for Account.
     */
    private fun mainScreen(tab: Int): LunaMainActivity {
        startBackend()
        val intent = Intent(RuntimeEnvironment.getApplication(), LunaMainActivity::class.java)
            .putExtra(LunaManager.EXTRA_TAB_INDEX, tab)
        // The backend is already running, so the tab's first page request reaches the mock.
        return Robolectric.buildActivity(LunaMainActivity::class.java, intent).setup().get()
    }

    private fun LunaMainActivity.texts() = Pages.texts(window.decorView)

    /** A CMS page of one collection, [title], of links (title to href). */
    private fun linkPage(alias: String, title: String, vararg links: Pair<String, String>): String {
        val included = mutableListOf<String>()
        // Each link adds two included resources and returns one reference for the collection's
        // item list.
        val items = links.mapIndexed { i, (name, href) ->
            included += """{"type":"collectionItem","id":"li$i","attributes":{},"relationships":{"link":{"data":{"type":"link","id":"l$i"}}}}"""
            included += """{"type":"link","id":"l$i","attributes":{"title":"$name","href":"$href","alias":"${name.lowercase()}"}}"""
            """{"type":"collectionItem","id":"li$i"}"""
        }
        // The collection is added only after the mapping has run, so its item list is complete.
        included += """{"type":"collection","id":"links","attributes":{"title":"$title"},"relationships":{"items":{"data":[${items.joinToString(",")}]}}}"""
        included += """{"type":"collectionItem","id":"p0","attributes":{},"relationships":{"collection":{"data":{"type":"collection","id":"links"}}}}"""
        // The page's data references only p0; every other resource travels in included.
        return """{"data":{"type":"page","id":"$alias","attributes":{"alias":"$alias"},"relationships":{"items":{"data":[{"type":"collectionItem","id":"p0"}]}}},"included":[${included.joinToString(",")}]}"""
    }

    @Test
    fun theAccountTabShowsItsRowsAndARowOpensItsPage() {
        answers["/cms/pages/account"] = linkPage("account", "Help", "FAQ" to "https://help.example/faq")
        val main = mainScreen(4)
        waitFor { main.window.decorView.findText("FAQ") != null }
        // The tab's fixed rows appear alongside the CMS collection title "Help".
        assertTrue(main.texts().containsAll(listOf("Help", "My List", "Notifications", "About", "Sign in")))

        main.window.decorView.tap("FAQ")
        val web = shadowOf(main).nextStartedActivity
        assertEquals(WebViewActivity::class.java.name, web.component!!.className)
        // The link's href and title travel to the web screen as extras named url_extra and title.
        assertEquals("https://help.example/faq", web.getStringExtra("url_extra"))
        assertEquals("FAQ", web.getStringExtra("title"))

        main.window.decorView.tap("About")
        assertEquals(AboutActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
    }

    @Test
    fun typingAQueryInTheSearchTabLoadsItsResultsFromTheSearchPage() {
        // The collection key below assumes that Pages.page gives this one collection the id c0.
        answers["/cms/pages/search"] = Pages.page("search", "Results" to listOf())
        answers["/cms/collections/c0?q=mars"] = """{"data":{"type":"collection","id":"c0","attributes":{"title":"Results"},""" +
            """"relationships":{"items":{"data":[{"type":"collectionItem","id":"r0"}]}}},"included":[""" +
            """{"type":"collectionItem","id":"r0","attributes":{},"relationships":{"show":{"data":{"type":"show","id":"s9"}}}},""" +
            """{"type":"show","id":"s9","attributes":{"name":"Mars Rover"}}]}"""
        val main = mainScreen(3)
        // Waits for the first request and the page's list, so the typed text reaches a loaded
        // search page.
        waitFor { server.requestCount > 0 && main.findViewById<View>(R.id.pageRecycler) != null }
        assertTrue("Mars Rover" !in main.texts())

        // Setting the text alone runs the query; nothing is submitted.
        main.findViewById<android.widget.EditText>(R.id.searchTextView).setText("mars")
        waitFor { "Mars Rover" in main.texts() }
        // The close icon is shown once the field has text.
        assertTrue(main.findViewById<View>(R.id.imgClose).isShown)

        // The keyboard's search key (an editor action's Enter) submits the query: the bar is
        // cleared, the results stay.
        val field = main.findViewById<android.widget.EditText>(R.id.searchTextView)
        field.requestFocus()
        // A full key press, down and then up, sent as an editor action.
        for (action in listOf(KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP)) {
            // The arguments are down time, event time, action, key code, repeat, meta state,
            // device id -1 (the virtual keyboard), scan code and flags.
            main.dispatchKeyEvent(KeyEvent(0, 0, action, KeyEvent.KEYCODE_ENTER, 0, 0, -1, 0, KeyEvent.FLAG_EDITOR_ACTION))
        }
        waitFor { field.text.isEmpty() }
        assertTrue("Mars Rover" in main.texts())
    }

    @Test
    fun aShowPageOpensInTheModalScreenWhoseBackButtonClosesIt() {
        // Stored under %2F because the dispatcher keys on the encoded path.
        answers["/cms/pages/show%2Fabc"] = Pages.page("show/abc", "Episodes" to listOf("Pilot"))
        startBackend()
        val request = PageLoadRequest("show/abc", "show/abc", PageLoadRequestContext.Modal, PageLoadRequestType.ALIAS)
        val intent = Intent(RuntimeEnvironment.getApplication(), LunaModalActivity::class.java).putExtras(request.toBundle())
        // The page request reaches the modal screen only through its bundle in the intent extras.
        val modal = Robolectric.buildActivity(LunaModalActivity::class.java, intent).setup().get()
        waitFor { "Pilot" in Pages.texts(modal.window.decorView) }
        assertTrue("Episodes" in Pages.texts(modal.window.decorView))
        // A show's page has the modal toolbar, whose back button leaves the screen.
        assertTrue(modal.findViewById<View>(R.id.toolbar).isShown)
        modal.findViewById<View>(R.id.back).performClick()
        assertTrue(modal.isFinishing)
    }

    @Test
    fun aboutListsItsLinksAndOpensAppInfoWhichShowsTheAppsVersion() {
        answers["/cms/pages/about"] = linkPage("about", "Legal", "Terms of Use" to "https://legal.example/terms")
        startBackend()
        // Built without an intent, so the screen does not rely on any extras.
        val about = Robolectric.buildActivity(AboutActivity::class.java).setup().get()
        waitFor { about.window.decorView.findText("Terms of Use") != null }
        val texts = Pages.texts(about.window.decorView)
        assertTrue(texts.containsAll(listOf("About", "Legal", "App Info")))
        // Only the prefix is checked; the version number itself comes from the build.
        assertTrue(texts.any { it.startsWith("Version ") })

        about.window.decorView.tap("App Info")
        val next = shadowOf(about).nextStartedActivity
        assertEquals(AppInfoActivity::class.java.name, next.component!!.className)
        val info = Robolectric.buildActivity(AppInfoActivity::class.java, next).setup().get()
        // App Info fills its texts from posted work, so the looper is idled before reading them.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(Pages.texts(info.window.decorView).contains("SciGo"))
    }

    @Test
    fun debugSettingsKeepAServerOnlyOnceItAnswersForTheConfig() {
        // Any config body that parses is enough to count as an answer.
        answers["/cms/configs/go"] = """{"data":{"attributes":{"config":{}}}}"""
        startBackend()
        val debug = Robolectric.buildActivity(DebugActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        // This local val shadows the server field, so the MockWebServer is reached below as
        // this.server.
        val server = debug.findViewById<android.widget.EditText>(R.id.serverUrl)
        val save = debug.findViewById<View>(R.id.saveButton)

        server.setText("not a web address")
        save.performClick()
        // Bad input is rejected before any request is made, so the server has seen nothing.
        assertEquals("Not a web address", debug.findViewById<TextInputLayout>(R.id.serverLayout).error)
        assertEquals(0, this.server.requestCount)

        server.setText(this.server.url("/").toString())
        save.performClick()
        // The save button is disabled while the check runs. Its being enabled again marks the
        // check's end.
        waitFor { debug.findViewById<View>(R.id.saveButton).isEnabled }
        assertEquals("/cms/configs/go", this.server.takeRequest().path)
        // The accepted URL is kept under the key "server" in the private "luna_debug" preferences.
        val kept = debug.getSharedPreferences("luna_debug", android.content.Context.MODE_PRIVATE).getString("server", null)
        assertEquals(this.server.url("/").toString(), kept)
    }

    @Test
    fun aLanguageChangeAsksToRestartAndConfirmingStartsTheAppAnew() {
        val app = RuntimeEnvironment.getApplication()
        // A copy of the current configuration with only the locale changed to French.
        val french = android.content.res.Configuration(app.resources.configuration).apply { setLocale(java.util.Locale.FRENCH) }
        // The application reacts to the change by starting the restart prompt.
        app.onConfigurationChanged(french)
        val ask = shadowOf(app).nextStartedActivity
        assertEquals(LanguageChangedDialogActivity::class.java.name, ask.component!!.className)

        val activity = Robolectric.buildActivity(LanguageChangedDialogActivity::class.java, ask).setup().get()
        val dialog = shadowOf(activity).nextStartedActivityForResult
        assertEquals(LunaDialogActivity::class.java.name, dialog.intent.component!!.className)
        // RESULT_POSITIVE plays the user confirming the restart.
        shadowOf(activity).receiveResult(dialog.intent, BaseDialogActivity.RESULT_POSITIVE, null)
        val restart = shadowOf(app).nextStartedActivity
        assertEquals(SplashActivity::class.java.name, restart.component!!.className)
        // CLEAR_TASK makes the splash start a new task in place of the old screens.
        assertTrue(restart.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0)
    }

    @Test
    fun lunasOwnSplashShowsItsSplashScreen() {
        val splash = Robolectric.buildActivity(LunaSplashActivity::class.java).setup().get()
        assertTrue(splash.findViewById<View>(R.id.lunaSplashLogo).isShown)
    }

    @Test
    fun aFailedAccountPageShowsItsErrorAndTryAgainLoadsItsLinks() {
        // No answers are set, so the account page gets a 404 and its error view appears.
        val main = mainScreen(4)
        waitFor { main.findViewById<View>(R.id.pageErrorRetry)?.isShown == true }
        // Added only after the failure. The dispatcher reads this entry when the retry's request
        // arrives.
        answers["/cms/pages/account"] = linkPage("account", "Help", "FAQ" to "https://help.example/faq")
        main.findViewById<View>(R.id.pageErrorRetry).performClick()
        waitFor { main.window.decorView.findText("FAQ") != null }
        // Once the page loads, the retry view has left the hierarchy entirely rather than merely
        // being hidden.
        assertEquals(null, main.findViewById<View>(R.id.pageErrorRetry))
    }

    @Test
    fun accountDeepLinksAskAnAnonymousUserToSignInAndOpenTheNotificationSettingsOnce() {
        // Both prompts are marked pending before the Account tab opens.
        DeepLinkManager.markPromptShown(true)
        DeepLinkManager.markOptInPromptShown(true)
        val main = mainScreen(4)
        // Drains every started intent until none is left, so the order of the two launches does
        // not matter.
        val started = generateSequence { shadowOf(main).nextStartedActivity }.toList()
        assertTrue(started.any { it.component?.className == AuthLauncherActivity::class.java.name })
        assertTrue(started.any { it.action == Settings.ACTION_APP_NOTIFICATION_SETTINGS })
        // Both flags are cleared after use, so each prompt fires only once.
        assertFalse(DeepLinkManager.promptShown || DeepLinkManager.optInPromptShown)
    }

    @Test
    fun aQueryWithoutResultsSaysSo() {
        answers["/cms/pages/search"] = Pages.page("search", "Results" to listOf())
        // An empty item list stands for a query with no matches.
        answers["/cms/collections/c0?q=zzz"] = """{"data":{"type":"collection","id":"c0","attributes":{"title":"Results"},"relationships":{"items":{"data":[]}}}}"""
        val main = mainScreen(3)
        waitFor { main.findViewById<View>(R.id.pageRecycler) != null }
        main.findViewById<android.widget.EditText>(R.id.searchTextView).setText("zzz")
        waitFor { main.findViewById<View>(R.id.searchErrorText).isShown }
        // The note quotes the query the user typed.
        assertEquals("No results for \"zzz\"", main.findViewById<TextView>(R.id.searchErrorText).text.toString())
    }

    /** A search's results: collection [id] of shows named [names]. */
    private fun results(id: String, vararg names: String): String {
        val items = names.indices.map { """{"type":"collectionItem","id":"$id-$it"}""" }
        val included = names.mapIndexed { i, name ->
            """{"type":"collectionItem","id":"$id-$i","attributes":{},"relationships":{"show":{"data":{"type":"show","id":"$id-s$i"}}}},""" +
                """{"type":"show","id":"$id-s$i","attributes":{"name":"$name"}}"""
        }
        return """{"data":{"type":"collection","id":"$id","attributes":{},"relationships":{"items":{"data":[${items.joinToString(",")}]}}},"included":[${included.joinToString(",")}]}"""
    }

    @Test
    fun aFailedSearchShowsItsErrorWithoutTheLastQuerysResultsOrNote() {
        // The keys below assume the two collections come out as c0 and c1, in order.
        answers["/cms/pages/search"] = Pages.page("search", "Shows" to listOf(), "Videos" to listOf())
        answers["/cms/collections/c0?q=mars"] = results("c0", "Mars Rover")
        answers["/cms/collections/c1?q=mars"] = results("c1")
        answers["/cms/collections/c0?q=venus"] = results("c0", "Venus Probe")
        answers["/cms/collections/c0?q=zzz"] = results("c0")
        answers["/cms/collections/c1?q=zzz"] = results("c1")
        val main = mainScreen(3)
        // The field shown now: the view is made anew after a page pushed over the tab.
        val field = { main.findViewById<android.widget.EditText>(R.id.searchTextView) }
        val retry = { main.findViewById<View>(R.id.pageErrorRetry)?.isShown == true }
        waitFor { main.findViewById<View>(R.id.pageRecycler) != null }
        field().setText("mars")
        waitFor { "Mars Rover" in main.texts() }
        // A result's page opened and left with the back key.
        main.window.decorView.tap("Mars Rover")
        // A pushed result page has replaced the tab's view, so the old field is no longer shown.
        waitFor { field()?.isShown != true }
        // The deprecated back path is the one this test drives.
        @Suppress("DEPRECATION") main.onBackPressed()
        waitFor { "Mars Rover" in main.texts() }
        // One collection answers, the other fails; Try Again, once it answers, shows the results.
        field().setText("venus")
        waitFor { retry() }
        assertTrue(main.texts().none { it.startsWith("Mars") || it.startsWith("Venus") })
        // c1's answer is added after the failure, so Try Again now succeeds.
        answers["/cms/collections/c1?q=venus"] = results("c1")
        main.findViewById<View>(R.id.pageErrorRetry).performClick()
        waitFor { "Venus Probe" in main.texts() }

        // Both zzz collections are empty, which brings up the no-results note.
        field().setText("zzz")
        waitFor { main.findViewById<View>(R.id.searchErrorText).isShown }
        // No pluto entries exist, so both collections get a 404. The error must replace the
        // earlier note.
        field().setText("pluto")
        waitFor { retry() }
        assertFalse(main.findViewById<View>(R.id.searchErrorText).isShown)
    }

    @Test
    fun aFailedSearchPageIsTriedAgainFromTheTab() {
        // The search page has no answer yet, so the tab opens on its error. Typing a query does
        // not take that error away.
        val main = mainScreen(3)
        waitFor { main.findViewById<View>(R.id.pageErrorRetry)?.isShown == true }
        main.findViewById<android.widget.EditText>(R.id.searchTextView).setText("mars")
        assertTrue(main.findViewById<View>(R.id.pageErrorRetry).isShown)
        // The page and its collection are added only after the failure, so Try Again loads the
        // page and runs the pending query.
        answers["/cms/pages/search"] = Pages.page("search", "Shows" to listOf())
        answers["/cms/collections/c0?q=mars"] = results("c0", "Mars Rover")
        main.findViewById<View>(R.id.pageErrorRetry).performClick()
        waitFor { "Mars Rover" in main.texts() }
    }

    @Test
    fun aWebPageWithoutATitleShowsTheContentErrorDialogWhoseCloseLeaves() {
        // No title extra is given, and that leads the web screen to the content error dialog.
        val intent = Intent(RuntimeEnvironment.getApplication(), WebViewActivity::class.java)
            .putExtra("url_extra", "https://help.example/faq")
        val web = Robolectric.buildActivity(WebViewActivity::class.java, intent).setup().get()
        val dialog = shadowOf(web).nextStartedActivityForResult
        assertEquals(LunaDialogActivity::class.java.name, dialog.intent.component!!.className)
        // The title travels as a string resource id. The default of 0 tells a missing extra apart.
        assertEquals(R.string.content_error_dialog_title, dialog.intent.getIntExtra("title", 0))
        // The dialog's Close answer leaves the screen.
        shadowOf(web).receiveResult(dialog.intent, BaseDialogActivity.RESULT_NEGATIVE, null)
        assertTrue(web.isFinishing)
    }

    @Test
    fun backOnAnotherTabsFirstPageGoesHomeAndBackOnHomeLeaves() {
        val main = mainScreen(4)
        // On another tab's first page, back selects home (index 0) instead of finishing.
        main.onBackPressed()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(0, main.navigationState().selectedIndex())
        assertFalse(main.isFinishing)
        // A second back, now on Home, finishes the activity.
        main.onBackPressed()
        assertTrue(main.isFinishing)
    }

    @Test
    fun theWebSignInsCloseButtonLeavesIt() {
        startBackend()
        val intent = Intent(RuntimeEnvironment.getApplication(), LunaWebAuthActivity::class.java)
            .putExtra("LAUNCH_MODE", AuthMode.Login)
        val signIn = Robolectric.buildActivity(LunaWebAuthActivity::class.java, intent).setup().get()
        signIn.findViewById<View>(R.id.closeButton).performClick()
        assertTrue(signIn.isFinishing)
    }
}
