/*
 * Hosts the main screen, with one holder fragment per tab, tagged by index, shown or hidden inside
 * one container. A selection from the nav bar, the intent or saved state goes to
 * Navigator.selectTab, and its tab events call showTab. Hidden tabs are capped at STARTED with
 * their players windowed, while the shown tab resumes. Back presses, editor actions and key
 * presses go to the current tab, the toolbar or the shared key stream.
 */
package com.veltavo.luna.presentation

import android.os.Bundle
import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import com.veltavo.luna.presentation.navigation.NavigationController
import com.veltavo.luna.IdResources
import com.veltavo.luna.LunaManager
import com.veltavo.luna.di.KoinAware
import com.veltavo.luna.domain.models.NavBarItem
import com.veltavo.luna.mobile.presentation.viewmodel.LunaMobileViewModel
import com.veltavo.luna.presentation.navigation.Navigator
import com.veltavo.luna.templateengine.PageLoadRequest
import com.veltavo.luna.templateengine.PageLoadRequestContext
import com.veltavo.luna.templateengine.PageLoadRequestType
import com.veltavo.luna.utils.findChildOfType
import com.veltavo.videoplayer.common.core.FullscreenMode
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * The main screen: a navigation bar of tabs, each tab a back stack of pages held by its own holder
 * fragment in [containerId]. Opens on the tab its intent names (made anew, on the tab it showed), and on
 * the page a deep link left.
 */
abstract class LunaBaseMainActivity : BaseLunaActivity(), KoinAware, BackstackHost, NavBarController {

    /**
     * The view that tab holders are added to; it must exist in layoutResId.
     */
    abstract val containerId: Int
    abstract val layoutResId: Int
    /**
     * Called the first time each tab is shown. It must return a new holder, since each tab adds
     * its own fragment.
     */
    abstract val backstackFactory: () -> LunaBaseBackstackHolderFragment

    /**
     * Injected lazily, so the navigator is resolved on first use in onCreate.
     */
    private val navigator: Navigator by inject()
    private val lunaManager: LunaManager by inject()
    /**
     * An activity-scoped view model that passes key presses on to LunaKeyEvents.
     */
    private val lunaViewModel: LunaMobileViewModel by viewModel()

    fun navigationState(): Navigator = navigator

    abstract fun observeNavigation(navigator: Navigator)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(layoutResId)
        // Registered before the selectTab call below, so the first selection reaches showTab.
        navigator.tabSelectionEvents().observe(this) { (tabIndex) -> showTab(tabIndex) }
        observeNavigation(navigator)
        // The bar is filled before any tab is selected.
        updateNavBar(navigator.navBarItems())
        // The screen made anew (a turn) shows the tab it showed; a new one the tab its intent names.
        navigator.selectTab(savedInstanceState?.getInt(SELECTED_TAB) ?: intent.getIntExtra(LunaManager.EXTRA_TAB_INDEX, 0))
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Read back in onCreate, so a recreated screen returns to this tab.
        outState.putInt(SELECTED_TAB, navigator.selectedIndex())
    }

    /** A tab picked on the bar: the tab shown again goes back to its root page. */
    fun onNavBarItemSelected(index: Int, item: NavBarItem) {
        // Picking the tab already shown pops its stack instead of selecting it again.
        if (index == navigator.selectedIndex()) currentTab()?.popToRoot() else navigator.selectTab(index)
    }

    /**
     * The tag is the only link between an index and its holder, and the hide loop in showTabHolder
     * matches its prefix.
     */
    private fun tabTag(index: Int) = "luna_tab_$index"

    /**
     * Null before the selected tab's holder is added, or when the tagged fragment is not a holder.
     */
    fun currentTab(): LunaBaseBackstackHolderFragment? =
        supportFragmentManager.findFragmentByTag(tabTag(navigator.selectedIndex())) as? LunaBaseBackstackHolderFragment

    /**
     * Shows the holder of tab [index], made with the tab's root page the first time; a page a deep
     * link or another screen left goes on top of it.
     */
    private fun showTab(index: Int) {
        // The holder is committed with commitNow first, so currentTab finds it when the pending
        // page is pushed.
        showTabHolder(index)
        // Cleared before the push, so a page left by a deep link opens only once, on whichever tab
        // is shown next.
        lunaManager.pendingPage?.let { page ->
            lunaManager.pendingPage = null
            currentTab()?.pushFragment(page.toBundle())
        }
    }

    private fun showTabHolder(index: Int) {
        val manager = supportFragmentManager
        val transaction = manager.beginTransaction()
        // A tab left is paused, as a screen the user leaves is: its page's player leaves full screen,
        // so the tab shown is windowed, and pauses; shown again, the tab resumes and its player with it.
        manager.fragments.filter { it.tag?.startsWith("luna_tab_") == true && it.tag != tabTag(index) }.forEach {
            // Each other tab's player is set to windowed before that tab is hidden.
            it.view?.findChildOfType(VideoContainerView::class.java)?.setFullscreenMode(FullscreenMode.Windowed)
            // Capping at STARTED pauses the hidden tab's fragments without stopping or destroying
            // them, so its stack survives.
            transaction.hide(it).setMaxLifecycle(it, Lifecycle.State.STARTED)
        }
        // An index past the end of the items leaves the toolbar unchanged.
        navigator.navBarItems().getOrNull(index)?.let { toolbar()?.handleNavBarItem(it) }
        val existing = manager.findFragmentByTag(tabTag(index))
        if (existing != null) {
            // A holder made before is shown again and raised back to RESUMED, keeping its stack.
            transaction.show(existing).setMaxLifecycle(existing, Lifecycle.State.RESUMED).commitNow()
            return
        }
        val holder = backstackFactory()
        // Set before the add, so the holder can use an app-given root fragment, as for search or
        // account tabs.
        holder.rootFragment = navigator.navBarItems().getOrNull(index)?.rootFragment
        // commitNow attaches the holder at once, so the push below reaches a live fragment.
        transaction.add(containerId, holder, tabTag(index)).commitNow()
        // The tab's root page loads by alias, using the item's id, with the default request
        // context. For example, a tab with id "home" pushes an ALIAS request for "home".
        navigator.navBarItems().getOrNull(index)?.let { item ->
            holder.pushFragment(
                PageLoadRequest(item.id, item.title, PageLoadRequestContext.Default, PageLoadRequestType.ALIAS).toBundle()
            )
        }
    }

    /** The selected tab: its screens' navigation commands. */
    fun currentDestination(): LunaBaseBackstackHolderFragment? = currentTab()

    /**
     * Null when the layout has no view with this id.
     */
    private fun toolbar(): LunaMainActivityToolbar? = findViewById(IdResources.toolbar)

    /** The toolbar's logo, or back on another tab's first page: the home tab's first page. */
    fun backPressClicked() {
        // On any tab but home this switches to tab 0; on home it pops to the root page.
        if (navigator.selectedIndex() != 0) navigator.selectTab(0) else currentTab()?.popToRoot()
    }

    /**
     * A keyboard's editor action (its search key) comes as an Enter key of the focused editor:
     * it goes to the selected tab as a command with the editor's action.
     */
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        // The focused view, when it is a TextView (an EditText is one).
        val editor = window.decorView.findFocus() as? TextView
        // Only the key-up of an Enter that the keyboard flagged as an editor action counts; an
        // ordinary Enter is not sent.
        if (event.action == KeyEvent.ACTION_UP && event.keyCode == KeyEvent.KEYCODE_ENTER &&
            event.flags and KeyEvent.FLAG_EDITOR_ACTION != 0 && editor != null
        ) {
            // Masking imeOptions keeps only the action bits. An editor with actionSearch plus
            // extra flags therefore sends the search action alone.
            currentTab()?.sendCommand(NavigationController.Command(editor.imeOptions and EditorInfo.IME_MASK_ACTION))
        }
        // The event still goes on to normal dispatch, so the editor sees it as well.
        return super.dispatchKeyEvent(event)
    }

    /**
     * Any stack change in a tab resets the nav bar.
     */
    override fun onBackstackChanged() {
        resetNavBar()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Every key press goes to the shared key stream first, then to normal handling.
        lunaViewModel.onKeyDown(keyCode, event)
        return super.onKeyDown(keyCode, event)
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        val tab = currentTab()
        when {
            // The tab's own stack takes back first. The toolbar is asked only when the tab cannot
            // go back, and if it declines, the default back finishes the activity.
            tab != null && tab.canNavigateBack() -> tab.navigateBack()
            // The toolbar takes a back press on the first page of a tab other than home.
            toolbar()?.handleBackPressed(isAppExiting = true) == true -> Unit
            else -> super.onBackPressed()
        }
    }

    private companion object {
        /**
         * The saved-state key for the selected tab index.
         */
        const val SELECTED_TAB = "luna_selected_tab"
    }
}
