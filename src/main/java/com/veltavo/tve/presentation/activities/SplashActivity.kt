/*
 * Runs the splash screen and then sends the user to the page a deep link names. On first creation
 * the incoming intent's data is handed to the injected DeepLinkRouter. Later, launchMainScreen or
 * handleMaybeLater copy the router's current target and the maybe-later flag into
 * DeepLinkViewModel and observe its targetLiveData. The target's page string picks a tab, an
 * account or opt-in prompt, or a content screen. Most branches call showTab on LunaManager and
 * finish this activity; selectTab and openMyList also reset the router.
 */
package com.veltavo.tve.presentation.activities

import android.content.Intent
import android.os.Bundle
import com.veltavo.luna.LunaManager
import com.veltavo.luna.presentation.BaseLunaActivity
import com.veltavo.luna.templateengine.PageLoadRequest
import com.veltavo.luna.templateengine.PageLoadRequestContext
import com.veltavo.luna.templateengine.PageLoadRequestType
import com.veltavo.scigo.R
import com.veltavo.tve.deeplink.DeepLinkManager
import com.veltavo.tve.deeplink.DeepLinkPage
import com.veltavo.tve.deeplink.DeepLinkRouter
import com.veltavo.tve.deeplink.DeepLinkViewModel
import com.veltavo.tve.eventtracker.EventTracker
import com.veltavo.tve.eventtracker.click.model.ClickEvent
import com.veltavo.tve.ui.components.utils.ClickAction
import com.veltavo.tve.ui.components.utils.ScreenName
import com.veltavo.tve.utils.NavigationHelper
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

open class SplashActivity : BaseLunaActivity(), LunaManager.ActivityContract {

    private val lunaManager: LunaManager by inject()
    val deepLinkViewModel: DeepLinkViewModel by viewModel()
    /**
     * Shared holder of the pending deep link; it is read in launchDeepLinkPage and passed to
     * NavigationHelper.
     */
    val deepLinkState: DeepLinkRouter by inject()
    private val eventTracker: EventTracker by inject()

    companion object

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        // A deep link arrives as the intent's data; the splash fragment routes it after the start.
        if (savedInstanceState == null) deepLinkState.setDeepLink(intent?.data)
    }

    /** Starts the splash over, without the deep link it was opened with. */
    fun restartSplash() {
        // Reset before restarting, since the new intent carries no data and its onCreate passes
        // null to setDeepLink.
        deepLinkState.reset()
        startActivity(Intent(this, javaClass))
        finish()
    }

    /** The start is done and a deep link names the page to open. */
    fun launchMainScreen() = launchDeepLinkPage()

    /** The welcome screen was left with a deep link pending; maybe-later leaves prompts unmarked. */
    fun handleMaybeLater(isMaybeLaterClicked: Boolean) = launchDeepLinkPage(isMaybeLaterClicked)

    /**
     * The auth launcher starts only when the view model has no deep link, with route sent as the
     * "Route" extra when not null.
     */
    fun launchActivationScreen(route: String? = null) {
        finish()
        lunaManager.showTab(this)
        if (!deepLinkViewModel.hasDeepLink())
            startAuthLauncher(route)
    }

    fun startAuthLauncher(route: String?) {
        val intent = Intent(this, AuthLauncherActivity::class.java).apply {
            if (route != null) {
                putExtra("Route", route)
            }
        }
        startActivity(intent)
    }


    private fun openDeepLinkPage() {
        lunaManager.showTab(this)
        NavigationHelper.navigateToDeepLinkPage(lunaManager, deepLinkState)
        finish()
    }

    /**
     * Unless maybe-later was chosen, the prompt is marked as shown before the account tab, index
     * 4, opens.
     */
    private fun openAccount(isMaybeLaterCLicked: Boolean) {
        if (isMaybeLaterCLicked.not()) {
            DeepLinkManager.markPromptShown(true)
        }
        selectTab(4)
    }

    /**
     * Each call adds another observer on targetLiveData, bound to this activity's lifecycle.
     */
    fun launchDeepLinkPage(isMaybeLaterCLicked: Boolean = false) {
        deepLinkViewModel.setMaybeLater(isMaybeLaterCLicked)
        deepLinkViewModel.setPendingTarget(deepLinkState.currentTarget)
        observeDeepLinkPage(isMaybeLaterCLicked)
    }

    private fun openMyList() {
        finish()
        lunaManager.showTab(this)
        MyListActivity.launch(
            this,
            PageLoadRequest(
                "my-list-page",
                "my-list-page",
                PageLoadRequestContext.Default,
                PageLoadRequestType.ALIAS
            )
        )
        // The router is cleared after the launch because the My List request uses a fixed alias,
        // not the link itself.
        deepLinkState.reset()
    }

    private fun navigateToLogin() {
        DeepLinkManager.markPromptShown(true)
        selectTab(4)
    }

    private fun navigateToOptIn() {
        DeepLinkManager.markOptInPromptShown(true)
        selectTab(4)
    }

    private fun openPlaylist(deepLinkId: String?) {
        lunaManager.showTab(this)
        NavigationHelper.navigateToPlaylist(lunaManager, deepLinkId, deepLinkState)
        finish()
    }

    private fun openVideoPlayer(id: String?) {
        lunaManager.showTab(this)
        NavigationHelper.navigateToVideoPlayer(lunaManager, id, deepLinkState)
        finish()
    }

    private fun openShowDetail(deepLinkParams: String) {
        // The id is the text after the last slash: "show/abc/123" gives "123", and a string with
        // no slash is used whole.
        val deepLinkId = deepLinkParams.substringAfterLast("/")
        lunaManager.showTab(this)
        NavigationHelper.navigateToShowDetail(
            lunaManager,
            deepLinkParams,
            deepLinkState,
            arrayListOf(deepLinkId)
        )
        finish()
    }

    fun openHomePage() {
        lunaManager.showTab(this)
        finish()
    }

    fun observeDeepLinkPage(isMaybeLater: Boolean) {
        // target.page is matched against each DeepLinkPage value; any other page falls back to the
        // generic deep-link page. Tabs 0 to 3 are home, show, live and search.
        deepLinkViewModel.targetLiveData.observe(this) { target ->
            when (target.page) {
                DeepLinkPage.HOME.value -> selectTab(0)
                DeepLinkPage.SHOW.value -> selectTab(1)
                DeepLinkPage.LIVE.value -> selectTab(2)
                DeepLinkPage.SEARCH.value -> selectTab(3)
                DeepLinkPage.ACCOUNT.value -> openAccount(isMaybeLater)
                DeepLinkPage.MYLIST.value -> openMyList()
                DeepLinkPage.LOGIN.value -> navigateToLogin()
                DeepLinkPage.OPTINPUSH.value -> navigateToOptIn()
                DeepLinkPage.HOME_PAGE.value -> openHomePage()
                DeepLinkPage.DEEPLINK_PAGE.value -> openDeepLinkPage()
                DeepLinkPage.AUTHENTICATION.value -> launchActivationScreen(target.id)
                DeepLinkPage.SHOW_DETAIL_PAGE.value -> openShowDetail(target.id)
                DeepLinkPage.VIDEO_PLAYER.value, DeepLinkPage.LIVE_PLAYER.value -> openVideoPlayer(target.id)
                DeepLinkPage.PLAYLIST_PAGE.value -> openPlaylist(target.id)
                else -> openDeepLinkPage()
            }
        }
    }

    /**
     * Shows the main tabs at index, clears the router's deep link and closes the splash.
     */
    private fun selectTab(index: Int) {
        lunaManager.showTab(this, index)
        deepLinkState.reset()
        finish()
    }

    fun getWelcomeHomeRoute(): String? {
        // Only a back press on the welcome screen reports the home route; on any other screen the
        // click has no route.
        return if (eventTracker.getCurrentScreen().screenName == ScreenName.WELCOME.value)
            ScreenName.HOME.value
        else
            null
    }

    override fun onBackPressed() {
        // The click is tracked after the default back handling has already run.
        super.onBackPressed()
        eventTracker.trackClick(
            ClickEvent(
                action = ClickAction.BACKBUTTON.value,
                pageRoute = getWelcomeHomeRoute()
            )
        )
    }
}
