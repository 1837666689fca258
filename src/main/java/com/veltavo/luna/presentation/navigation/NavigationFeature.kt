/*
 * Manages one tab's pages inside a container. pushFragment places the first page as a root outside
 * the back stack and puts every later page on it. The back methods pop those entries, and
 * resetBackstack clears everything, including the root. The fragment manager and both page makers
 * are lambdas called on each use, so the manager can change along with its host.
 */
package com.veltavo.luna.presentation.navigation

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.veltavo.luna.LunaLayoutIds

/**
 * A tab's back stack: the pages pushed on the tab's root page, as fragments of the tab holder's
 * child fragment manager.
 */
class NavigationFeature(
    private val fragmentManager: () -> FragmentManager,
    private val pageFragment: () -> Fragment,
    private val rootFragment: () -> Fragment? = { null }
) {
    // The root is never on the back stack, so a count above zero means at least one pushed page
    // sits over it.
    fun canNavigateBack(): Boolean = fragmentManager().backStackEntryCount > 0

    fun isRootPage(): Boolean = fragmentManager().backStackEntryCount == 0

    fun navigateBack() {
        fragmentManager().popBackStack()
    }

    fun onTabChanged(refreshPageOnTabChange: Boolean) {
        if (refreshPageOnTabChange) popToRoot {}
    }

    fun popToRoot(callback: () -> Unit) {
        val manager = fragmentManager()
        if (manager.backStackEntryCount > 0) {
            // Popping the first entry inclusively pops every entry and leaves the root.
            // popBackStack only queues this, and the callback runs right after queuing.
            manager.popBackStack(manager.getBackStackEntryAt(0).id, FragmentManager.POP_BACK_STACK_INCLUSIVE)
        }
        callback()
    }

    fun resetBackstack() {
        val manager = fragmentManager()
        // The immediate pop clears the stack synchronously. The root, which was never on it, is
        // then removed with commitNow, so the next push becomes a root again.
        manager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
        manager.findFragmentById(LunaLayoutIds.backstackContainer)?.let {
            manager.beginTransaction().remove(it).commitNow()
        }
    }

    /**
     * Shows a new page with [arguments]: the first page of the tab is its root (the tab's own
     * [rootFragment] when it has one), later ones go on the back stack.
     */
    fun pushFragment(arguments: Bundle?, notifyVisibleFragment: Boolean, callback: () -> Unit) {
        val manager = fragmentManager()
        // An empty container means this push is the root page.
        val root = manager.findFragmentById(LunaLayoutIds.backstackContainer) == null
        val page = (rootFragment().takeIf { root } ?: pageFragment()).apply { this.arguments = arguments }
        manager.beginTransaction().apply {
            setReorderingAllowed(true)
            // replace takes the page shown off the container, whereas add leaves it beneath the
            // new one.
            if (notifyVisibleFragment) replace(LunaLayoutIds.backstackContainer, page)
            else add(LunaLayoutIds.backstackContainer, page)
            if (!root) addToBackStack(null)
        }.commit()
        // Runs the commit now, so the page exists before callback is called.
        manager.executePendingTransactions()
        callback()
    }

    object NavigationFeatureFactory {
        fun getNavigationFeature(fragmentManager: () -> FragmentManager, pageFragment: () -> Fragment, rootFragment: () -> Fragment? = { null }) =
            NavigationFeature(fragmentManager, pageFragment, rootFragment)
    }
}
