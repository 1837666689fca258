/*
 * Drives the app's screens under Robolectric against a MockWebServer that answers by path: the
 * device token, the config, pages by alias, failing collections and accepted favorite writes. Each
 * test calls backend first, which starts the server and points Backend.PROPERTY at it, so this has
 * to happen before any screen is launched. tearDown stops Koin, clears the property and shuts the
 * server down, so every test starts from nothing. Most checks go through Pages.waitFor, which
 * polls shown texts or view states while the main looper runs. requests reads the server's
 * recorded calls and takes each one off the queue as it is read.
 */
package com.veltavo.tve

import com.veltavo.tve.Pages.waitFor
import com.veltavo.tve.player.PlayerPages
import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Rect
import android.net.Uri
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowInsets
import android.view.WindowManager
import android.webkit.WebView
import android.widget.EditText
import android.widget.TextView
import android.widget.ToggleButton
import android.widget.Toast
import androidx.recyclerview.widget.RecyclerView
import androidx.startup.InitializationProvider
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.veltavo.luna.LunaManager
import com.veltavo.luna.mobile.presentation.LunaMainActivity
import com.veltavo.luna.mobile.presentation.LunaModalActivity
import com.veltavo.luna.presentation.VideoContainerView
import com.veltavo.luna.presentation.arkose.LunaArkoseActivity
import com.veltavo.luna.presentation.debug.DebugActivity
import com.veltavo.luna.templateengine.PageLoadRequest
import com.veltavo.luna.templateengine.PageLoadRequestContext
import com.veltavo.luna.templateengine.PageLoadRequestType
import com.veltavo.luna.utils.findChildOfType
import com.veltavo.tve.ui.components.views.PlaylistPlayerWidget
import com.veltavo.scigo.Backend
import com.veltavo.scigo.R
import com.veltavo.tve.presentation.activities.MyListActivity
import com.veltavo.tve.presentation.activities.SplashActivity
import com.veltavo.tve.presentation.dialogs.ItemInfoDialog
import com.veltavo.videoplayer.common.core.PlayerState
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.util.concurrent.TimeUnit

/** Pages handed to the main screen, the session's start and end, My List, search errors, the modal toolbar, debug settings, Arkose. */
@RunWith(RobolectricTestRunner::class)
class PagesAndSessionTest {
    /**
     * JUnit builds a new instance for each test, so each test gets a fresh server.
     */
    private val server = MockWebServer()
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Resolved from Koin's global context on each use, so it only works while Koin is started,
     * between the Application starting and tearDown.
     */
    private val lunaManager get() = GlobalContext.get().get<LunaManager>()

    @After
    fun tearDown() {
        // Stops the global Koin context, so the next test's Application starts one of its own.
        stopKoin()
        System.clearProperty(Backend.PROPERTY)
        server.shutdown()
    }

    /** The device login (token "anon", or a signed-in "t0k"), the config, each page by its alias; a collection fails. */
    private fun backend(anonymous: Boolean = true, target: MockWebServer = server) {
        // The specific aliases are checked before the general /cms/pages/ branch, which answers
        // any other page with one collection titled "Page <alias>" holding "Deep Space"; the tests
        // look for that title. Outside /cms/pages/ the prefix stays on the path, so the alias
        // keeps its leading slash and matches none of the aliases listed.
        target.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse {
                val path = request.requestUrl!!.encodedPath
                // Uri.decode makes a percent-encoded alias such as video%2Fp1 compare equal to
                // video/p1.
                val alias = Uri.decode(path.removePrefix("/cms/pages/"))
                return when {
                    path == "/token" -> MockResponse().setBody(
                        """{"data":{"type":"token","attributes":{"token":"${if (anonymous) "anon" else "t0k"}","anonymous":$anonymous}}}"""
                    )
                    path.startsWith("/cms/configs/") -> MockResponse().setBody("""{"data":{"type":"config","attributes":{"config":{}}}}""")
                    alias == "video/p1" -> MockResponse().setBody(PlayerPages.page("player", "v1"))
                    alias == "video/p2" -> MockResponse().setBody(PlayerPages.page("player", "v1", after = "Deep Ocean"))
                    alias == "video/p4" -> MockResponse().setBody(PlayerPages.page("player", "v1", before = "Deep Ocean", after = "Coral Reefs"))
                    alias == "video/p5" -> MockResponse().setBody(PlayerPages.page("player", "v1", before = "Deep Ocean"))
                    alias == "show/sb" -> MockResponse().setBody(PlayerPages.page("playlist", "v1", "v2", alias = alias))
                    alias == "playlist/p3" -> MockResponse().setBody(PlayerPages.page("playlist", "v1", "v2", after = "Deep Ocean"))
                    alias == "live" -> MockResponse().setBody(PlayerPages.page("player", "v1", alias = "live"))
                    alias == "my-list-page" -> MockResponse().setBody(Pages.page(alias, "Shows" to listOf("Volcano Hunters"), template = "poster-secondary"))
                    path.startsWith("/cms/pages/") -> MockResponse().setBody(Pages.page(alias, "Page $alias" to listOf("Deep Space")))
                    // Every collection request fails with a server error.
                    path.startsWith("/cms/collections/") -> MockResponse().setResponseCode(500)
                    // Favorite writes succeed with an empty 204 reply.
                    path.startsWith("/users/me/favorites/") -> MockResponse().setResponseCode(204)
                    else -> MockResponse().setResponseCode(404)
                }
            }
        }
        // Only the default server is started and advertised through the property; another target
        // only receives the dispatcher, and the property keeps pointing at server.
        if (target == server) {
            server.start()
            System.setProperty(Backend.PROPERTY, server.url("/").toString())
        }
    }

    /**
     * Sets up what a device start would have, the startup provider and the notification
     * permission, then builds the splash from the launcher intent. A null uri leaves the intent
     * with no data.
     */
    private fun launch(uri: Uri? = null): SplashActivity {
        Robolectric.setupContentProvider(InitializationProvider::class.java)
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!.setData(uri)
        return Robolectric.buildActivity(SplashActivity::class.java, intent).setup().get()
    }

    /** The screen that the splash, started by the deep link [uri], goes on to. */
    private fun <T : Activity> startedBy(uri: String, screen: Class<T>): ActivityController<T> {
        val splash = launch(Uri.parse(uri))
        waitFor { splash.isFinishing }
        // The splash has to finish before the activity it started is read from the shadow.
        return Robolectric.buildActivity(screen, shadowOf(splash).nextStartedActivity).setup()
    }

    private fun mainScreen(tab: Int): LunaMainActivity =
        Robolectric.buildActivity(LunaMainActivity::class.java, Intent(app, LunaMainActivity::class.java).putExtra(LunaManager.EXTRA_TAB_INDEX, tab)).setup().get()

    /**
     * Unlike Pages.texts this reads hidden views too, because a toast's view is not attached to a
     * window here and would count as not shown.
     */
    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** The Account tab's menu row that reads [text]. */
    private fun menuRow(main: LunaMainActivity, text: String): View =
        main.findViewById<RecyclerView>(R.id.menuItemsList).let { list -> (0 until list.childCount).map { list.getChildAt(it) }.first { text in texts(it) } }

    @Suppress("DEPRECATION")
    private fun toast(): List<String> = ShadowToast.getLatestToast()?.view?.let { texts(it) }.orEmpty()

    /** The system's bars asked for (Robolectric's root insets don't follow a show() after a hide()). */
    private fun LunaMainActivity.systemBars() = window.insetsController!!.requestedVisibleTypes and WindowInsets.Type.systemBars() == WindowInsets.Type.systemBars()

    /** Out of full screen: both bars of the main screen, portrait asked for, the system's bars, the screen free to sleep. */
    private fun LunaMainActivity.windowed() = findViewById<View>(R.id.toolbar).isShown && findViewById<View>(R.id.lunaNavBar).isShown &&
        requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT && systemBars() &&
        window.attributes.flags and WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON == 0

    /**
     * A lazy sequence in which each element waits up to 5 s for a request and a null ends it. A
     * read request leaves the queue, so a later call only sees requests not read yet; with no
     * match, first and any wait the full 5 s before giving up.
     */
    private fun requests(target: MockWebServer = server) = generateSequence { target.takeRequest(5, TimeUnit.SECONDS) }

    @Test
    fun aDeepLinkedPageOpensOnTheMainScreen() {
        backend(anonymous = false)
        val main = startedBy("com.veltavo.scigo://video/v1", LunaMainActivity::class.java).get()
        waitFor { "Page video/v1" in Pages.texts(main.window.decorView) }
    }

    @Test
    fun aPageLeftInFullScreenByTheBackKeyLeavesTheMainScreenAndTheNextPageWindowed() {
        backend(anonymous = false)
        // The controller is kept because PlayerPages.turn and enterFullScreenAndTurn need it, and
        // main is reassigned from whatever activity they return.
        val screen = startedBy("com.veltavo.scigo://video/p1", LunaMainActivity::class.java)
        var main = screen.get()
        waitFor { main.findViewById<View>(R.id.fullscreen_toggle)?.isShown == true }
        main = PlayerPages.enterFullScreenAndTurn(screen)
        waitFor { main.findViewById<ToggleButton>(R.id.fullscreen_toggle)?.isChecked == true && !main.systemBars() }
        @Suppress("DEPRECATION") main.onBackPressed()
        // The back key in full screen leaves the video page for home, and the screen has to come
        // back fully windowed.
        waitFor { "Page home" in Pages.texts(main.window.decorView) && main.windowed() }
        main = PlayerPages.turn(screen, "+port")
        // Opening the same player page again straight onto the current tab's stack must bring it
        // up windowed with the toggle unchecked.
        main.currentTab()!!.pushFragment(PageLoadRequest("video/p1", "", PageLoadRequestContext.Default, PageLoadRequestType.ALIAS).toBundle())
        waitFor { main.findViewById<ToggleButton>(R.id.fullscreen_toggle)?.isShown == true }
        assertTrue(main.windowed() && !main.findViewById<ToggleButton>(R.id.fullscreen_toggle).isChecked)
    }

    @Test
    fun aTabsFirstPageLeftInFullScreenByTheBackKeyLeavesHomeWindowed() {
        backend(anonymous = false)
        val main = mainScreen(2)
        waitFor { main.findViewById<View>(R.id.fullscreen_toggle)?.isShown == true }
        main.findViewById<View>(R.id.fullscreen_toggle).performClick()
        // Entering full screen asks for landscape and hides the system's bars.
        waitFor { main.requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE && !main.systemBars() }
        @Suppress("DEPRECATION") main.onBackPressed()
        waitFor { "Page home" in Pages.texts(main.window.decorView) && main.windowed() }
    }

    @Test
    fun aTurnKeepsTheTabShownAndTheBackKeyFromTheLiveTabsFullScreenAfterATurnLeavesHomeWindowed() {
        backend(anonymous = false)
        val screen = Robolectric.buildActivity(LunaMainActivity::class.java, Intent(app, LunaMainActivity::class.java).putExtra(LunaManager.EXTRA_TAB_INDEX, 1)).setup()
        var main = screen.get()
        // Looked up on each call because every turn can replace main.
        fun bar() = main.findViewById<BottomNavigationView>(R.id.lunaNavBar)
        waitFor { "Page shows" in Pages.texts(main.window.decorView) }
        main = PlayerPages.turn(screen, "+land")
        // After the turn, tab 1 must still be selected and its page still shown.
        waitFor { "Page shows" in Pages.texts(main.window.decorView) && bar().selectedItemId == 1 }
        main = PlayerPages.turn(screen, "+port")
        // Changes the tab the way a tap on the bar does.
        bar().selectedItemId = 2
        waitFor { main.findViewById<View>(R.id.fullscreen_toggle)?.isShown == true }
        main = PlayerPages.enterFullScreenAndTurn(screen)
        waitFor { main.findViewById<ToggleButton>(R.id.fullscreen_toggle)?.isChecked == true && main.findViewById<View>(R.id.player_parent).isShown }
        // While in full screen no page text shows, yet the selected tab stays 2.
        assertTrue(bar().selectedItemId == 2 && Pages.texts(main.window.decorView).none { it.startsWith("Page ") })
        @Suppress("DEPRECATION") main.onBackPressed()
        // A top of 0 means the app bar is back in its place.
        waitFor { "Page home" in Pages.texts(main.window.decorView) && main.windowed() && main.findViewById<View>(R.id.mainAppBar).top == 0 }
    }

    @Test
    fun aPlayerWithARailAfterItLoadsItsItemAndHasItAgainWhenTheRailsCardsPageIsLeft() {
        backend(anonymous = false)
        val main = startedBy("com.veltavo.scigo://video/p2", LunaMainActivity::class.java).get()
        fun loaded() = main.findViewById<View>(R.id.fullscreen_toggle)?.isShown == true && main.findViewById<View>(R.id.player_back_button)?.isShown == true
        waitFor(::loaded)
        // The player on the page requested playback info for its own item v1.
        assertTrue(requests().any { it.requestUrl!!.encodedPath == "/playback/v2/videoPlaybackInfo/v1" })
        // Tapping the rail's card leaves the player for that card's page.
        main.window.decorView.tap("Deep Ocean")
        waitFor { "Page show/sa" in Pages.texts(main.window.decorView) }
        @Suppress("DEPRECATION") main.onBackPressed()
        waitFor(::loaded)
        // A playlist page with a rail after it has to load its player as well.
        main.currentTab()!!.pushFragment(PageLoadRequest("playlist/p3", "", PageLoadRequestContext.Default, PageLoadRequestType.ALIAS).toBundle())
        waitFor { main.window.decorView.findChildOfType(PlaylistPlayerWidget::class.java)?.isShown == true && loaded() }
    }

    @Test
    fun aVideoPageAndAPlaylistPageFromItsCardPlayWithNoKeyPressedAndTheSpaceKeyPausesAndPlays() {
        backend(anonymous = false)
        val main = startedBy("com.veltavo.scigo://video/p4", LunaMainActivity::class.java).get()
        // Null while no VideoContainerView is shown, so a hidden player never counts as playing.
        fun state() = main.window.decorView.findChildOfType(VideoContainerView::class.java)?.takeIf { it.isShown }?.playerState
        waitFor { state() == PlayerState.Playing }
        // The same space key pauses when playing and plays when paused.
        main.onKeyDown(KeyEvent.KEYCODE_SPACE, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_SPACE))
        waitFor { state() == PlayerState.Paused }
        main.onKeyDown(KeyEvent.KEYCODE_SPACE, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_SPACE))
        waitFor { state() == PlayerState.Playing }
        // The card opens a playlist page that has to start playing with no key pressed.
        main.window.decorView.tap("Deep Ocean")
        waitFor { main.window.decorView.findChildOfType(PlaylistPlayerWidget::class.java)?.isShown == true && state() == PlayerState.Playing }
    }

    @Test
    fun fullScreenShowsThePlayersRowAloneOverTheScreenAndLeavesThePageAsItWas() {
        backend(anonymous = false)
        // Rails before and after the player, the list scrolled; a rail before a player that is the page's last row.
        for ((alias, rails) in listOf("video/p4" to listOf("Deep Ocean", "Coral Reefs"), "video/p5" to listOf("Deep Ocean"))) {
            // Each pass builds its own screen and destroys it at the end, so the two passes never
            // share a main screen.
            val screen = startedBy("com.veltavo.scigo://$alias", LunaMainActivity::class.java)
            var main = screen.get()
            // The player's y position on screen.
            fun top() = IntArray(2).also { main.findViewById<View>(R.id.player_parent).getLocationOnScreen(it) }[1]
            waitFor { main.findViewById<View>(R.id.fullscreen_toggle)?.isShown == true }
            // Only the page with a rail on both sides is scrolled, so returning to the same spot
            // also proves the scroll offset was kept.
            if (rails.size > 1) main.findViewById<RecyclerView>(R.id.pageRecycler).scrollBy(0, 20)
            // Taken after the scroll, for the comparison once full screen is left.
            val windowed = top()
            main = PlayerPages.enterFullScreenAndTurn(screen)
            waitFor { main.findViewById<ToggleButton>(R.id.fullscreen_toggle)?.isChecked == true }
            val player = main.findViewById<View>(R.id.player_parent)
            // In full screen the player sits at the very top and fills the whole window.
            assertEquals(listOf(0, main.window.decorView.height, main.window.decorView.width), listOf(top(), player.height, player.width))
            // getGlobalVisibleRect returns false when nothing of a view is on screen, and findText
            // returns null for a hidden one; either way the rail's text counts as not visible.
            assertTrue(rails.none { main.window.decorView.findText(it)?.getGlobalVisibleRect(Rect()) == true })
            main.findViewById<View>(R.id.fullscreen_toggle).performClick()
            // Leaving full screen asks for portrait again.
            waitFor { main.requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT }
            main = PlayerPages.turn(screen, "+port")
            // The player must be back at the y it had before full screen.
            waitFor { main.findViewById<View>(R.id.fullscreen_toggle)?.isShown == true && top() == windowed }
            screen.pause().stop().destroy()
        }
    }

    @Test
    fun aSignedInUsersStartOpensOneMainScreen() {
        backend(anonymous = false)
        val splash = launch()
        waitFor { splash.isFinishing }
        // Drains every activity the splash started: a single main screen, with no second one.
        val started = generateSequence { shadowOf(splash).nextStartedActivity }.map { it.component!!.className }.toList()
        assertEquals(listOf(LunaMainActivity::class.java.name), started)
    }

    @Test
    fun myListAsksAnAnonymousUserToSignInAndTakesOffAnItemOnItOnTheFirstPress() {
        backend()
        // Tab 4 is the Account tab.
        val account = mainScreen(4)
        waitFor { "My List" in Pages.texts(account.window.decorView) }
        menuRow(account, "My List").performClick()
        val myList = Robolectric.buildActivity(MyListActivity::class.java, shadowOf(account).nextStartedActivity).setup().get()
        waitFor { "Volcano Hunters" in Pages.texts(myList.window.decorView) }
        // Opens the item's info sheet; the idle lets the dialog fragment reach the fragment
        // manager.
        myList.findViewById<View>(R.id.favoriteButton).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val info = myList.supportFragmentManager.findFragmentByTag(ItemInfoDialog.TAG) as ItemInfoDialog
        val button = info.requireView().findViewById<View>(R.id.myListButton)

        // While anonymous, the press sends no request and shows a toast asking the user to sign
        // in.
        button.performClick()
        assertEquals(listOf(app.getString(R.string.link_provider_my_list)), toast())

        lunaManager.signIn("user")
        button.performClick()
        // The first request that is not a GET must be the DELETE. It carries the signed-in user's
        // token, and s0-0 is the id Pages.page gives the first show of the first collection.
        val removed = requests().first { it.method != "GET" }
        assertEquals("DELETE /users/me/favorites/shows/s0-0 Bearer user", "${removed.method} ${removed.path} ${removed.getHeader("Authorization")}")
        // The toast's text is spread over two TextViews.
        waitFor { toast() == listOf("Show removed from ", "My List") }
        info.dismiss()
    }

    @Test
    fun theItemSheetsPrimaryActionOpensTheItemsPageAsAPickOfItsCardDoes() {
        backend(anonymous = false)
        val myList = startedBy("com.veltavo.scigo://mylist", MyListActivity::class.java).get()
        waitFor { "Volcano Hunters" in Pages.texts(myList.window.decorView) }
        myList.findViewById<View>(R.id.favoriteButton).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val info = myList.supportFragmentManager.findFragmentByTag(ItemInfoDialog.TAG) as ItemInfoDialog
        // The primary action starts the main screen on the show's own page.
        info.requireView().findViewById<View>(R.id.primaryButton).performClick()
        val main = Robolectric.buildActivity(LunaMainActivity::class.java, shadowOf(myList).nextStartedActivity).setup().get()
        waitFor { "Page show/s0-0" in Pages.texts(main.window.decorView) }
    }

    @Test
    fun accountRowsFollowSignInAndSignOutAndLaterCallsCarryTheDevicesToken() {
        backend()
        // Logs in against the mock server's base URL without its trailing slash.
        lunaManager.login(server.url("/").toString().trimEnd('/'), "sci", "device", "info", "")
        val main = mainScreen(4)
        val email = { main.findViewById<TextView>(R.id.settingsEmailItem).text.toString() }
        val profile = { main.findViewById<View>(R.id.settingsNameItem).isShown }
        // While anonymous, the email row reads "Sign in" and the profile row is hidden.
        waitFor { email() == "Sign in" && !profile() }

        lunaManager.signIn("user")
        waitFor { email() == "Email" && profile() && "Sign out" in Pages.texts(main.window.decorView) }

        menuRow(main, "Sign out").performClick()
        waitFor { email() == "Sign in" && !profile() }
        // Signing out takes a fresh anonymous token, "anon", from /token.
        waitFor { lunaManager.getSession().getToken() == "anon" }
        main.navigationState().selectTab(0)
        // The home page request, found among the requests not read yet, must carry the anonymous
        // token.
        assertEquals("Bearer anon", requests().first { it.path!!.startsWith("/cms/pages/home?") }.getHeader("Authorization"))
    }

    @Test
    fun aFailedSearchShowsTheErrorDialog() {
        backend()
        // Tab 3 is the search tab.
        val main = mainScreen(3)
        waitFor { main.findViewById<View>(R.id.pageRecycler) != null }
        // Typing starts the search, and the request fails against the mock backend.
        main.findViewById<EditText>(R.id.searchTextView).setText("mars")
        waitFor { ShadowDialog.getLatestDialog()?.isShowing == true }
        val shown = texts(ShadowDialog.getLatestDialog().window!!.decorView)
        assertTrue(shown.toString(), shown.contains(app.getString(R.string.error_default_message)))
        // The search's progress bar must be hidden once the error shows.
        assertTrue(!main.findViewById<View>(R.id.progressBarSearch).isShown)
    }

    @Test
    fun aModalPagesFirstRowShowsBelowItsToolbar() {
        backend()
        // The Modal context makes the page open inside the modal screen with its toolbar.
        val request = PageLoadRequest("show/abc", "show/abc", PageLoadRequestContext.Modal, PageLoadRequestType.ALIAS)
        val intent = Intent(app, LunaModalActivity::class.java).putExtras(request.toBundle())
        val modal = Robolectric.buildActivity(LunaModalActivity::class.java, intent).setup().get()
        waitFor { "Page show/abc" in Pages.texts(modal.window.decorView) }
        val toolbar = modal.findViewById<View>(R.id.toolbar)
        val firstRow = modal.findViewById<RecyclerView>(R.id.pageRecycler).getChildAt(0)
        // A positive height means the toolbar has been laid out. The first row's top in window
        // coordinates must then lie at or below the toolbar's bottom.
        waitFor { toolbar.height > 0 && IntArray(2).also { firstRow.getLocationInWindow(it) }[1] >= toolbar.bottom }
    }

    @Test
    fun pagesLoadFromTheServerKeptInTheDebugSettings() {
        backend()
        // A second server with the same answers; only the debug settings point the app at it.
        val kept = MockWebServer().also { backend(target = it) }
        val debug = Robolectric.buildActivity(DebugActivity::class.java).setup().get()
        debug.findViewById<EditText>(R.id.serverUrl).setText(kept.url("/").toString())
        debug.findViewById<View>(R.id.saveButton).performClick()
        // Saving sends exactly one request to the kept server, and the button is enabled again
        // once that finishes.
        waitFor { kept.requestCount == 1 && debug.findViewById<View>(R.id.saveButton).isEnabled }

        debug.findViewById<EditText>(R.id.pagePath).setText("home")
        debug.findViewById<View>(R.id.openPageButton).performClick()
        val modal = Robolectric.buildActivity(LunaModalActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        waitFor { "Page home" in Pages.texts(modal.window.decorView) }
        assertTrue(requests(kept).any { it.path!!.startsWith("/cms/pages/home?") })
        // The default server, still named by the property, receives nothing after the switch.
        assertEquals(0, server.requestCount)
        kept.shutdown()
    }

    @Test
    fun theArkoseScreenOpensWithItsChallengePage() {
        backend()
        val intent = Intent(app, LunaArkoseActivity::class.java).putExtra("extra_public_key", "key")
        val arkose = Robolectric.buildActivity(LunaArkoseActivity::class.java, intent).setup().get()
        // The challenge page has to be loaded from the configured backend's /arkose/challenge URL.
        assertEquals(server.url("/arkose/challenge").toString(), shadowOf(arkose.findViewById<WebView>(R.id.webView)).lastLoadedUrl)
    }
}
