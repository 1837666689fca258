package com.veltavo.luna.presentation

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.veltavo.luna.LunaLayoutIds
import com.veltavo.luna.presentation.navigation.NavigationController
import com.veltavo.luna.presentation.navigation.NavigationFeature.NavigationFeatureFactory
import com.veltavo.luna.presentation.pagerenderer.LunaPageLoaderBaseFragment

/**
 * Base class for fragments that hold the currently displayed fragment of a tab
 * and host the fragments of its backstack
 */
abstract class LunaBaseBackstackHolderFragment : LunaBaseFragment(), NavigationController {

    /**
     * Null when the activity is missing or does not implement BackstackHost; backstack callbacks
     * are then skipped.
     */
    private val backstackHost: BackstackHost?
        get() = activity as? BackstackHost

    private val navigationFeature by lazy {
        // Lambdas delay access to childFragmentManager and pageLoaderFragment until the feature
        // uses them, after the subclass has set its abstract property.
        NavigationFeatureFactory.getNavigationFeature({ childFragmentManager }, { pageLoaderFragment }, { rootFragment?.invoke() })
    }

    /** The tab's own first screen, when the tab has one instead of a page. */
    var rootFragment: (() -> Fragment)? = null

    private val commands = MutableLiveData<NavigationController.Command>()

    override fun commands(): LiveData<NavigationController.Command> = commands

    /** An editor action of the tab's screen (the keyboard's search key). */
    fun sendCommand(command: NavigationController.Command) {
        commands.value = command
    }

    /**
     * Should return if the current fragment has a back stack of the active tab
     * @return true if fragments can be popped from the backstack of this fragment, false otherwise
     */
    fun canNavigateBack(): Boolean {
        return navigationFeature.canNavigateBack()
    }

    /**
     * Should return if the current page is the root of the active tab's back stack
     * @return true if current fragments is the first fragment in the backstack of the active tab,
     * false otherwise
     */
    fun isRootPage(): Boolean {
        return navigationFeature.isRootPage()
    }

    /**
     * Should move the backstack position down by one
     */
    fun navigateBack() {
        navigationFeature.navigateBack()
    }

    /**
     * Should handle the case when tab changes
     * @param refreshPageOnTabChange, when true, the current page will reset itself to the root before
     * the tab switch is made
     */
    fun onTabChanged(refreshPageOnTabChange: Boolean) {
        navigationFeature.onTabChanged(refreshPageOnTabChange)
    }

    /**
     * Should pop the current tab's back stack to the first element
     */
    fun popToRoot() {
        // The host is told about the backstack change only once the pop finishes.
        navigationFeature.popToRoot { backstackHost?.onBackstackChanged() }
    }

    /**
     * Should clear the back stack of the current tab
     */
    fun resetBackstack() {
        navigationFeature.resetBackstack()
    }

    /**
     * Should handle the case when new fragments have to be pushed into the current tab's back stack
     * 
     * @param notifyVisibleFragment set to false if new fragment should prevent old fragment from
     *                              seeing the transition - default value is true
     */
    fun pushFragment(
        arguments: Bundle?,
        notifyVisibleFragment: Boolean = true,
        callback: (() -> Unit)? = null
    ) {
        navigationFeature.pushFragment(arguments, notifyVisibleFragment) {
            // The host is notified before the caller's callback runs.
            backstackHost?.onBackstackChanged()
            callback?.invoke()
        }
    }

    protected abstract val pageLoaderFragment: LunaPageLoaderBaseFragment

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The instance is kept across configuration changes, so the lazy navigationFeature and its
        // backstack outlive view re-creation.
        retainInstance = true
        return inflater.inflate(LunaLayoutIds.backstackHolderLayout, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

    private val viewCache: MutableMap<Int, View> = mutableMapOf()
    override fun clearViewCache() = viewCache.clear()
}
