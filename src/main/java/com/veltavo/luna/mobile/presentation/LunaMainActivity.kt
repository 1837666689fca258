/*
 * Runs the mobile main screen and drives its bottom navigation bar. updateNavBar rebuilds the
 * bar's menu from the given items, checks the tab stored in navigation state and shows the bar.
 * Tab selection events from the navigator check the matching item. setNavBarVisible also adjusts
 * the page container so pages sit above a visible bar. The tablet or phone layout is chosen from
 * an injected flag.
 */
package com.veltavo.luna.mobile.presentation

import android.view.Menu
import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.updateLayoutParams
import com.veltavo.luna.domain.models.LocalIconNavBarItem
import com.veltavo.luna.domain.models.NavBarItem
import com.veltavo.luna.domain.models.RemoteIconNavBarItem
import com.veltavo.luna.loadMenuItemIcon
import com.veltavo.luna.mobile.R
import com.veltavo.luna.mobile.di.isTabletQualifier
import com.veltavo.luna.presentation.LunaBaseMainActivity
import com.veltavo.luna.presentation.NavBarController
import com.veltavo.luna.presentation.navigation.Navigator
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.behavior.HideBottomViewOnScrollBehavior
import com.google.android.material.bottomnavigation.BottomNavigationView
import kotlinx.android.synthetic.main.luna_main.*
import org.koin.core.component.inject

open class LunaMainActivity: LunaBaseMainActivity(), NavBarController {

    private val isTablet: Boolean by inject(isTabletQualifier)

    override val containerId: Int = R.id.lunaPageContainer

    /**
     * The injected flag is read when the activity is constructed, so the layout is fixed for the
     * life of that instance.
     */
    override val layoutResId: Int = if (isTablet) R.layout.luna_main_tablet else R.layout.luna_main

    override val backstackFactory: () -> LunaBackstackHolderFragment = { LunaBackstackHolderFragment() }

    override var navVisible = false

    override fun observeNavigation(navigator: Navigator) {
        navigator
                .tabSelectionEvents()
                .observe(this) { (tabIndex) -> selectNavItem(tabIndex) }
    }

    override fun updateNavBar(navBarItems: List<NavBarItem>) {
        lunaNavBar.menu.clear()
        if (navBarItems.isEmpty()) {
            return
        }

        // The bottom navigation view holds at most five items.
        navBarItems.take(5).forEachIndexed { index, item ->
            val menuItem = lunaNavBar.menu.add(Menu.NONE, index, Menu.NONE, item.title)
            menuItem.setOnMenuItemClickListener {
                onNavBarItemSelected(index, item)
                // Returning false leaves the click unconsumed, so the bar's own selection handling
                // still runs.
                false
            }
            when(item) {
                is RemoteIconNavBarItem -> loadMenuItemIcon(this, menuItem, item.iconUrl)
                is LocalIconNavBarItem -> {
                    menuItem.setIcon(item.iconResId)
                }
            }
        }

        // The menu was just cleared and refilled, so the checked tab is restored from navigation
        // state.
        selectNavItem(navigationState().selectedIndex())
        setNavBarVisible(true)
    }

    /**
     * This acts only when the bar uses a hide-on-scroll behaviour: it slides the bar back into
     * view. Otherwise it does nothing.
     */
    override fun resetNavBar() {
        (lunaNavBar.layoutParams as? CoordinatorLayout.LayoutParams)?.behavior?.let { navBehaviour ->
            (navBehaviour as? HideBottomViewOnScrollBehavior<BottomNavigationView>)?.slideUp(lunaNavBar)
        }
    }

    private fun selectNavItem(itemIndex: Int){
        val tabs = lunaNavBar.menu
        val item = tabs.getItem(itemIndex)
        if (!item.isChecked) {
            item.isChecked = true
        }
    }

    override fun setNavBarVisible(visibility: Boolean){
        lunaNavBar.visibility = if (visibility) View.VISIBLE else View.GONE
        // The pages keep clear of the bar only while it shows, and follow the app bar only while the
        // toolbar shows (a hidden toolbar still counts in the app bar's scroll range).
        findViewById<View>(containerId).updateLayoutParams<CoordinatorLayout.LayoutParams> {
            // For example, a bar 56 pixels tall gives the container a 56-pixel bottom margin, and
            // hiding the bar sets the margin back to 0.
            bottomMargin = if (visibility) lunaNavBar.layoutParams.height else 0
            behavior = if (visibility) AppBarLayout.ScrollingViewBehavior() else null
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_main, menu)
        return true
    }
}
