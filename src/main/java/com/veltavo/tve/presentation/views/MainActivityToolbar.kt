package com.veltavo.tve.presentation.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import com.veltavo.common.findActivity
import com.veltavo.luna.domain.models.NavBarItem
import com.veltavo.luna.mobile.presentation.LunaMainActivity
import com.veltavo.luna.presentation.LunaMainActivityToolbar
import com.veltavo.luna.templateengine.PageLoadRequestContext
import com.veltavo.scigo.R
import com.veltavo.tve.apptentive.ApptentiveManager
import com.veltavo.tve.eventmanager.screeneventtriggers.BackPressClickEvent
import com.veltavo.tve.extensions.getPartnerDescription
import com.veltavo.tve.extensions.getToolbarContentDescription
import com.veltavo.tve.extensions.setScreenName
import com.veltavo.tve.presentation.AuthSessionHandler
import com.veltavo.tve.presentation.fragments.utils.ToolbarNavigationHandlerUtils
import com.veltavo.tve.presentation.views.toolbar.ToolbarScrollHelper
import com.veltavo.tve.ui.components.models.PageType
import com.veltavo.tve.ui.components.presenters.ChannelPlaybackPresenter
import com.veltavo.tve.ui.components.presenters.GridPresenter
import com.veltavo.tve.ui.components.utils.ScreenName
import com.veltavo.tve.ui.components.views.ImageBindingUtils
import com.google.android.material.appbar.AppBarLayout
import kotlin.jvm.JvmOverloads
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/**
 * Toolbar of the main activity. It manages the app logo, the partner logo
 * and the expansion of the app bar when navigating between pages.
 */
class MainActivityToolbar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LunaMainActivityToolbar(context, attrs, defStyleAttr), KoinComponent {

    companion object {
        private fun onLogoClicked(
            logo: View,
            toolbar: MainActivityToolbar,
            view: View
        ) {
            (logo.findActivity() as? LunaMainActivity)?.backPressClicked()
            ToolbarNavigationHandlerUtils.navigateBasedOnActivityContext(
                view,
                logo.findActivity()
            )
            toolbar.backPressClickEvent.trackClick(logo.context.getString(R.string.home))
        }
    }

    private val channelPlaybackPresenter: ChannelPlaybackPresenter by inject()
    private val partnerLogoHandler: AuthSessionHandler by inject()
    private val showsDataStatePresenter: GridPresenter by inject()
    private val visitedNavItems = HashSet<String>()
    private var lastNavItemId: String = ""
    private var currentPage: String = ""
    private val tveApptentive: ApptentiveManager by inject()
    private val backPressClickEvent: BackPressClickEvent by inject()
    private lateinit var logoImage: AppCompatImageView
    private lateinit var logoText: AppCompatTextView
    private var toolbarExpanded = false
    private var contentRecycler: RecyclerView? = null
    private var navItemChanged: Boolean = false
    private var toolbarHelper: ToolbarScrollHelper? = null

    /**
     * Track an analytics event with the given event name.
     * @param event The name of the event to track
     */
    private fun trackEvent(event: String) {
        tveApptentive.engage(event)
    }

    /**
     * Sets the page type based on the target page URL.
     * Updates channel playback presenter for show pages.
     *
     * @param targetPage The URL of the target page
     */
    private fun setPageType(targetPage: String) {
        // Only paths starting with "/show" update the page type. Other pages leave the presenter's
        // previous page type unchanged.
        if (targetPage.startsWith("/show")) {
            channelPlaybackPresenter.updatePageType(PageType.Show)
        }
    }

    /**
     * Scrolls the content recycler to the top and expands the app bar.
     */
    private fun scrollToTopAndExpand() {
        // scrollToPosition(0) is called on the layout manager before the bar is expanded with
        // animation.
        contentRecycler?.layoutManager?.scrollToPosition(0)
        setAppBarExpanded(true, true)
    }

    override fun onPageChanged(
        requestContext: PageLoadRequestContext?,
        targetPage: String,
        content: RecyclerView?,
    ) {
        super.onPageChanged(requestContext, targetPage, content)
        setCurrentPage(targetPage)
        setupToolbarHelper(content, targetPage)
        // contentRecycler is assigned only after the helper is set up. It is read later by
        // toggleExpansionFlag and by nav handling, and it is updated even when content is null.
        contentRecycler = content
        toggleExpansionFlag()
        setPageType(targetPage)
    }

    override fun clearPageContent() {
        super.clearPageContent()
        toolbarHelper?.clear()
        toolbarHelper = null
    }

    override fun handleNavBarItem(navBarItem: NavBarItem) {
        super.handleNavBarItem(navBarItem)
        when (navBarItem.title) {
            "Account" -> {
                toolbarHelper?.keepExpanded(contentRecycler)
            }
            "Shows" -> {
                context.setScreenName("Browse ${navBarItem.title}")
                // The flag is cleared before scrolling, so a later Shows selection does not scroll
                // again until the presenter sets it once more.
                if (showsDataStatePresenter.dataStateChanged) {
                    showsDataStatePresenter.dataStateChanged = false
                    scrollToTopAndExpand()
                }
            }
            "Home" -> {
                trackEvent("home_launched")
            }
            else -> {
                // Titles other than Account, Shows and Home reset the screen name to empty.
                // Account and Home leave the previous screen name in place.
                context.setScreenName("")
            }
        }
        trackNavItem(navBarItem)
        updateNavState(navBarItem)
        toggleExpansionFlag()
    }

    override fun handleBackPressed(isAppExiting: Boolean): Boolean {
        // currentPage holds either a nav item title or a page path. It compares equal to "Home"
        // only after a "Home" nav item or a "/home…" page. Any other page consumes the back press
        // and reports true.
        return if (currentPage != "Home") {
            backPressClickEvent.trackBackPress(ScreenName.HOME.value)
            exitMainActivity()
            true
        } else {
            false
        }
    }

    /**
     * Updates the state of navigation items.
     * Tracks currently active item and updates lastNavItemId.
     */
    fun updateNavState(navItem: NavBarItem) {
        // Despite its name, navItemChanged is true when the selected id equals the previous one,
        // ignoring case. Reselecting the same tab therefore makes syncAppBarState scroll to the
        // top and expand, while switching tabs restores the expansion from the scroll position.
        navItemChanged = lastNavItemId.equals(navItem.id, true)
        visitedNavItems.add(navItem.id)
        lastNavItemId = navItem.id
        currentPage = navItem.title
    }

    fun toSelectedState(item: String): String {
        return when {
            item.contains(ScreenName.HOME.value, true) -> "home_selected"
            item.contains(ScreenName.SHOWS.value, true) -> "browse_selected"
            item.contains(ScreenName.SEARCH.value, true) -> "search_selected"
            item.contains(ScreenName.ACCOUNT.value, true) -> "account_selected"
            // The order of these checks matters, because the first contains() match wins. "On Now"
            // is matched separately from ScreenName.LIVE. An unmatched title is returned unchanged
            // and used as the event name.
            item.contains("On Now", true) || item.contains(ScreenName.LIVE.value, true) -> "live_selected"
            else -> item
        }
    }

    /**
     * Updates the app bar expansion state based on recycler view scroll position.
     */
    fun updateAppBarExpansion() {
        contentRecycler?.let { rv ->
            if (!rv.canScrollVertically(-1)) {
                setAppBarExpanded(shouldExpand = true, animated = false)
            } else {
                setAppBarExpanded(shouldExpand = false, animated = false)
            }
        }
    }

    /**
     * Sets the current page and handles any page-specific tracking.
     */
    fun setCurrentPage(targetPage: String) {
        currentPage = targetPage
        // Home page paths are collapsed to the title "Home" so that the back-press check matches
        // the nav item title. Every other path is stored as given.
        if (targetPage.startsWith("/home")) {
            trackEvent("home_launched")
            currentPage = "Home"
        }
    }

    /**
     * Configures the toolbar when the view is inflated.
     * Sets up logo click listener and binds the partner logo.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()
        // The logo may be missing from the layout, in which case no listener is set. The partner
        // logo views are still bound afterwards.
        findViewById<View>(R.id.logo)?.apply {
            contentDescription = context.getToolbarContentDescription()
            setOnClickListener { view -> onLogoClicked(this, this@MainActivityToolbar, view) }
        }
        bindLogoViews()
    }

    override fun setTitle(title: CharSequence?) {
        // Any title passed in is discarded, so the toolbar never shows a text title. The logo
        // views stand in for it.
        super.setTitle("")
    }

    /**
     * Attempts to exit the main activity.
     */
    fun exitMainActivity() {
        (findActivity() as? LunaMainActivity)?.backPressClicked()
    }

    /**
     * Syncs the app bar state on every second call; the first call only sets the flag.
     */
    fun toggleExpansionFlag() {
        // Only every second call reaches syncAppBarState. onPageChanged and handleNavBarItem each
        // call this once, so after both have run the flag is back to false and the sync happens.
        // If one of those two calls is removed, the sync runs only on alternate navigations.
        if (!toolbarExpanded) {
            toolbarExpanded = true
        } else {
            toolbarExpanded = false
            syncAppBarState()
        }
    }

    /**
     * Sets the expansion state of the app bar layout.
     */
    fun setAppBarExpanded(shouldExpand: Boolean, animated: Boolean) {
        (parent as? AppBarLayout)?.setExpanded(shouldExpand, animated)
    }

    /**
     * Tracks the selection of the given navigation item.
     */
    fun trackNavItem(navBarItem: NavBarItem) {
        val event = toSelectedState(navBarItem.title)
        tveApptentive.engage(event)
    }

    /**
     * Synchronizes the app bar state based on navigation changes.
     * Updates app bar expansion based on current navigation item.
     */
    fun syncAppBarState() {
        // This reads navItemChanged as set by the most recent updateNavState. On a page change
        // without a nav item, the value from the last nav selection is still used.
        if (navItemChanged) {
            scrollToTopAndExpand()
        } else {
            updateAppBarExpansion()
        }
    }

    /**
     * Binds the partner logo image and text views to the partner logo state.
     */
    fun bindLogoViews() {
        logoImage = findViewById(R.id.affiliateLogo)
        logoText = findViewById(R.id.affiliateLogoText)
        // Casting context to LifecycleOwner requires this view to be inflated with an activity
        // context that is a LifecycleOwner, otherwise a ClassCastException is thrown. Both
        // observers stay active for that owner's lifecycle.
        partnerLogoHandler.showLogoImage.observe(context as LifecycleOwner) { isVisible ->
            if (isVisible) {
                logoImage.visibility = View.VISIBLE
                // The image is loaded only while showLogoImage is true. When loading finishes,
                // onLogoLoaded is reported back to the handler.
                ImageBindingUtils.loadImage(
                    logoImage,
                    imageSourceUrl = partnerLogoHandler.logoUrl,
                    getData = { partnerLogoHandler.onLogoLoaded() }
                )
                logoImage.contentDescription =
                    context.getPartnerDescription(partnerLogoHandler.partnerName)
            } else {
                logoImage.visibility = View.GONE
            }
        }
        partnerLogoHandler.showLogoText.observe(context as LifecycleOwner) { isVisible ->
            if (isVisible) {
                logoText.visibility = View.VISIBLE
                logoText.text = partnerLogoHandler.partnerName
            } else {
                logoText.visibility = View.GONE
            }
        }
    }

    /**
     * Creates a new toolbar helper for the given content.
     * Live now pages keep the toolbar expanded, other pages get the scroll behaviour.
     */
    fun setupToolbarHelper(content: RecyclerView?, targetPage: String) {
        if (content != null) {
            // A new helper is created on every page change with content. clearPageContent clears
            // and drops it. When content is null, the previous helper is left in place.
            toolbarHelper = ToolbarScrollHelper(this)
            // "/live-now" pages keep the bar expanded. All other pages attach the scroll behaviour
            // to the list.
            if (targetPage.contains("/live-now")) {
                toolbarHelper?.keepExpanded(content)
            } else {
                toolbarHelper?.attach(content)
            }
        }
    }
}
