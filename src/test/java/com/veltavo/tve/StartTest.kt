/*
 * Launches the app through its launcher intent under Robolectric and follows the start from the
 * splash screen to onboarding, the main tabs, My List, sign-in, or an error or update state. The
 * backend address reaches the app through the Backend.PROPERTY system property, pointed either at
 * a MockWebServer whose dispatcher backend() sets up or at a bare local socket. Each test sets
 * that property before launch() builds the activity, and tearDown clears it and closes server and
 * socket, so no address or Koin context carries over to the next test. Assertions wait on visible
 * views and read the activities each screen starts.
 */
package com.veltavo.tve

import com.veltavo.tve.Pages.waitFor
import android.Manifest
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.startup.InitializationProvider
import android.webkit.WebView
import com.veltavo.luna.LunaManager
import com.veltavo.luna.mobile.presentation.LunaMainActivity
import com.veltavo.luna.mobile.presentation.LunaModalActivity
import com.veltavo.luna.templateengine.PageLoadRequest
import com.veltavo.luna.presentation.LunaWebAuthActivity
import com.veltavo.scigo.Backend
import com.veltavo.scigo.R
import com.veltavo.tve.data.model.events.DiscoveryEventTracker
import com.veltavo.tve.presentation.activities.AuthLauncherActivity
import com.veltavo.tve.presentation.activities.MyListActivity
import com.veltavo.tve.presentation.dialogs.ItemInfoDialog
import com.veltavo.tve.presentation.activities.SplashActivity
import com.veltavo.tve.presentation.fragments.SingleNetworkOnboardingFragment
import com.veltavo.tve.presentation.fragments.SplashFragment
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
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.net.ServerSocket

/** The app's start from the launcher, with the backend played by a MockWebServer. */
@RunWith(RobolectricTestRunner::class)
class StartTest {
    /**
     * JUnit builds a new instance for each test, so each test gets its own server.
     */
    private val server = MockWebServer()
    /**
     * Set only by the test whose backend accepts connections and never answers.
     */
    private var silent: ServerSocket? = null

    @After
    fun tearDown() {
        stopKoin()
        System.clearProperty(Backend.PROPERTY)
        silent?.close()
        server.shutdown()
    }

    /** Answers the device login and the config call, as the app reads them. */
    private fun backend(anonymous: Boolean = true, status: Int = 200, config: String = "{}", token: String = "t0k") {
        // A status other than 200 fails every request with that status; otherwise the login path
        // answers with the token and the anonymous flag, and the config path answers only when the
        // request carries that token as a bearer.
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse = when {
                status != 200 -> MockResponse().setResponseCode(status)
                request.path!!.startsWith("/token?") -> MockResponse().setBody(
                    """{"data":{"type":"token","attributes":{"token":"$token","anonymous":$anonymous}}}"""
                )
                request.path == "/cms/configs/go" && request.getHeader("Authorization") == "Bearer $token".trim() ->
                    MockResponse().setBody("""{"data":{"type":"config","attributes":{"config":$config}}}""")
                // The home page checks for the default token, and the My List page needs no
                // header; any other path gets 404.
                request.path!!.startsWith("/cms/pages/home?") && request.getHeader("Authorization") == "Bearer t0k" ->
                    MockResponse().setBody(Pages.page("home", "Featured" to listOf("Deep Space", "Ocean Worlds")))
                request.path!!.startsWith("/cms/pages/my-list-page?") -> MockResponse().setBody(
                    Pages.page("my-list-page", "Shows" to listOf("Volcano Hunters"), template = "poster-secondary")
                )
                else -> MockResponse().setResponseCode(404)
            }
        }
        // The server must be started before url() can give its address, which then becomes the
        // backend root.
        server.start()
        System.setProperty(Backend.PROPERTY, server.url("/").toString())
    }

    private fun launch(uri: Uri? = null): SplashActivity {
        val app = RuntimeEnvironment.getApplication()
        // Creates the androidx Startup provider, running the initializers it declares before the
        // activity is built.
        Robolectric.setupContentProvider(InitializationProvider::class.java)
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        // The launcher's own intent, with the deep link as its data or no data when uri is null;
        // setup() then takes the activity through create, start and resume.
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!.setData(uri)
        return Robolectric.buildActivity(SplashActivity::class.java, intent).setup().get()
    }

    /**
     * The primary navigation fragment of the nav host is the screen the splash navigation
     * currently shows.
     */
    private fun SplashActivity.screen(): Fragment? =
        supportFragmentManager.findFragmentById(R.id.splashNavHost)?.childFragmentManager?.primaryNavigationFragment

    /**
     * isShown is false for a missing view and for any view that is hidden itself or sits inside a
     * hidden parent.
     */
    private fun SplashActivity.shown(id: Int): Boolean = findViewById<View>(id)?.isShown == true

    private fun SplashActivity.text(id: Int): String = findViewById<TextView>(id).text.toString()

    @Test
    fun launcherStartsTheAppOnTheSplashScreen() {
        // A backend that takes the connection and never answers: the login stays pending.
        silent = ServerSocket(0).also { System.setProperty(Backend.PROPERTY, "http://127.0.0.1:${it.localPort}") }
        val activity = launch()
        assertTrue(RuntimeEnvironment.getApplication() is TveApplication)
        assertTrue(GlobalContext.getOrNull() != null)
        // The splash screen keeps its progress bar up, with no error text, while the login waits.
        waitFor { activity.screen() is SplashFragment && activity.shown(R.id.progressBar) }
        assertTrue(!activity.shown(R.id.errorText))
    }

    @Test
    fun unreachableBackendEndsInTheErrorState() {
        // Binding port 0 takes a free port and use closes it at once, so nothing listens at that
        // address and connections are refused.
        val port = ServerSocket(0).use { it.localPort }
        System.setProperty(Backend.PROPERTY, "http://127.0.0.1:$port")
        val activity = launch()
        waitFor { activity.shown(R.id.errorText) }
        assertTrue(activity.shown(R.id.errorButton))
        assertTrue(!activity.shown(R.id.progressBar))
        assertTrue(activity.screen() is SplashFragment)
    }

    @Test
    fun loginAndConfigLeadToOnboardingWhoseLoginButtonStartsTheSignIn() {
        backend(config = """{"features":{"welcomePage":{"welcomeHeaderTitle":"Hello","welcomeBodyMessage":"Body"}}}""")
        val activity = launch()
        waitFor { activity.screen() is SingleNetworkOnboardingFragment && activity.shown(R.id.loginButton) }
        // The title comes from the welcome page header in the config.
        assertEquals("Hello", activity.text(R.id.title))
        // The config started the events SDK's manager behind the Discovery event tracker.
        waitFor { GlobalContext.get().get<DiscoveryEventTracker>().isSessionInitialised() }
        // The first recorded request is the device login, sent with a realm, a device id and the
        // device-info header.
        val login = server.takeRequest()
        assertTrue(login.path!!.startsWith("/token?realm=sci&deviceId="))
        assertEquals("YOUR_DEVICE_KEY", login.getHeader("x-device-info"))
        assertTrue(!activity.shown(R.id.body))
        activity.findViewById<View>(R.id.loginButton).performClick()
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(AuthLauncherActivity::class.java.name, next.component!!.className)
        // The launcher opens the web sign-in, whose page comes from the backend's host.
        val launcher = Robolectric.buildActivity(AuthLauncherActivity::class.java, next).setup().get()
        // AuthLauncherActivity starts the web sign-in for a result, which the shadow keeps apart
        // from plain starts.
        val webAuth = shadowOf(launcher).nextStartedActivityForResult
        assertEquals(LunaWebAuthActivity::class.java.name, webAuth.intent.component!!.className)
        val signIn = Robolectric.buildActivity(LunaWebAuthActivity::class.java, webAuth.intent).setup().get()
        val page = shadowOf(signIn.findViewById<WebView>(R.id.webAuthWebView)).lastLoadedUrl
        assertEquals(server.url("/login?mode=login").toString(), page)
    }

    @Test
    fun maybeLaterOpensTheHomeTabWithTheHomePage() {
        backend()
        val activity = launch()
        waitFor { activity.shown(R.id.homeButton) }
        activity.findViewById<View>(R.id.homeButton).performClick()
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(LunaMainActivity::class.java.name, next.component!!.className)
        // The default of -1 makes a missing tab extra fail rather than read as the first tab.
        assertEquals(0, next.getIntExtra(LunaManager.EXTRA_TAB_INDEX, -1))
        assertTrue(activity.isFinishing)
        val main = Robolectric.buildActivity(LunaMainActivity::class.java, next).setup().get()
        // The row title and both item titles come from the mock home page, which the dispatcher
        // serves only for the default token.
        waitFor { Pages.texts(main.window.decorView).containsAll(listOf("Featured", "Deep Space", "Ocean Worlds")) }
        assertTrue(main.findViewById<View>(R.id.lunaNavBar).isShown)
    }

    @Test
    fun maybeLaterRoutesAPendingDeepLink() {
        backend()
        val activity = launch(Uri.parse("com.veltavo.scigo://show/abc"))
        waitFor { activity.shown(R.id.homeButton) }
        activity.findViewById<View>(R.id.homeButton).performClick()
        // Runs the work queued on the main looper before the started activities are read.
        shadowOf(Looper.getMainLooper()).idle()
        // The main screen opens, and a show's page over it.
        val started = listOf(shadowOf(activity).nextStartedActivity, shadowOf(activity).nextStartedActivity)
        // The two starts are compared as a set, so their order does not matter.
        assertEquals(setOf(LunaMainActivity::class.java.name, LunaModalActivity::class.java.name), started.map { it.component!!.className }.toSet())
        val modal = started.first { it.component!!.className == LunaModalActivity::class.java.name }
        // The deep link's host and path, show/abc, become the id of the page the modal loads.
        assertEquals("show/abc", PageLoadRequest.fromBundle(modal.extras)!!.id)
    }

    @Test
    fun myListDeepLinkOpensMyListWithItsPage() {
        // A non-anonymous token counts as signed in, so the deep link is routed without onboarding
        // and the splash finishes.
        backend(anonymous = false)
        val activity = launch(Uri.parse("com.veltavo.scigo://mylist"))
        waitFor { activity.isFinishing }
        // The main screen, then My List over it (the last started comes first).
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(MyListActivity::class.java.name, next.component!!.className)
        assertEquals(LunaMainActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        val myList = Robolectric.buildActivity(MyListActivity::class.java, next).setup().get()
        waitFor { "Volcano Hunters" in Pages.texts(myList.window.decorView) }
        // The action bar title is the app's My List string.
        assertEquals(activity.getString(R.string.my_list), myList.supportActionBar!!.title)
        // A My List page's poster grid is the favourites grid, whose cards open the item's info.
        myList.findViewById<View>(R.id.favoriteButton).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // Once the looper idles, the info dialog is found by its tag and shows the clicked card's
        // title.
        val info = myList.supportFragmentManager.findFragmentByTag(ItemInfoDialog.TAG) as ItemInfoDialog
        assertEquals("Volcano Hunters", info.requireView().findViewById<TextView>(R.id.title).text.toString())
        info.dismiss()
        // A second My List, as a second launch makes, has a page of its own.
        val second = Robolectric.buildActivity(MyListActivity::class.java, next).setup().get()
        waitFor { "Volcano Hunters" in Pages.texts(second.window.decorView) }
    }

    @Test
    fun signedInUserSkipsOnboarding() {
        backend(anonymous = false)
        val activity = launch()
        waitFor { activity.isFinishing }
        // Signed in, the splash goes straight to the main screen with no onboarding.
        assertEquals(LunaMainActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun aLoginWithoutATokenEndsInTheErrorState() {
        backend(token = "")
        val activity = launch()
        waitFor { activity.shown(R.id.errorText) }
        assertTrue(activity.shown(R.id.errorButton))
    }

    @Test
    fun forbiddenLoginIsShownAsGeoBlocked() {
        // Every request gets 403, which the splash shows as geo-blocking, with no retry button.
        backend(status = 403)
        val activity = launch()
        waitFor { activity.shown(R.id.errorText) }
        assertEquals(activity.getString(R.string.splash_error_message_geo_blocking), activity.text(R.id.errorText))
        assertTrue(!activity.shown(R.id.errorButton))
    }

    @Test
    fun versionBelowTheMinimumAsksForAnUpdate() {
        // 3.53.0 is below 3.100 by number, though not as text.
        backend(config = """{"versions":{"minimumVersion":"3.100","updateMessage":"Please update"}}""")
        val activity = launch()
        waitFor { activity.shown(R.id.updateButton) }
        assertEquals("Please update", activity.text(R.id.errorText))
        activity.findViewById<View>(R.id.updateButton).performClick()
        val store = shadowOf(activity).nextStartedActivity
        // The update button opens a view intent whose URI ends with the app's package name.
        assertEquals(Intent.ACTION_VIEW, store.action)
        assertTrue(store.data.toString().endsWith("com.veltavo.scigo"))
    }
}
