/*
 * Hosts a page-loader fragment under the my_list title and reloads its page on demand. The launch
 * intent carries a PageLoadRequest, which is read lazily. refreshPage removes the tab index from
 * that request's extras and passes the request to the fragment. A Koin-resolved tracker records a
 * back-navigation click from both the toolbar icon and the system back press. onResume rebuilds
 * the toolbar and refreshes only when two shared click flags are both set.
 */
package com.veltavo.tve.presentation.activities

import android.content.Context
import android.os.Bundle
import android.view.View

import com.veltavo.luna.mobile.presentation.LunaPageLoaderFragment
import com.veltavo.luna.templateengine.PageLoadRequest
import com.veltavo.scigo.R
import com.veltavo.tve.eventtracker.EventTracker
import com.veltavo.tve.eventtracker.click.model.ClickEvent
import com.veltavo.tve.presentation.ActivityLauncher
import com.veltavo.tve.presentation.MyListRefreshable
import com.veltavo.tve.presentation.utils.DeviceUtils
import com.veltavo.tve.ui.components.utils.ClickAction
import com.veltavo.tve.ui.components.utils.ScreenName
import com.veltavo.tve.ui.components.views.MyListButton
import com.veltavo.tve.ui.components.views.contentgrid.cards.PosterSecondaryFavoriteListWidget

class MyListActivity : BaseActivity(), MyListRefreshable {

    companion object {
        /**
         * Tracks the click, then finishes the host activity; the view argument is not used.
         */
        fun onNavigationClicked(activity: MyListActivity, unused: View) {
            activity.trackBackButtonClick()
            activity.getHostActivity().finish()
        }

        /** Starts the activity with the request in its intent. */
        fun launch(context: Context, pageLoadRequest: PageLoadRequest) {
            // The request travels in the intent so that pageLoadRequest can rebuild it later from
            // the extras.
            val intent = ActivityLauncher.createIntent(MyListActivity::class.java, context, pageLoadRequest)
            context.startActivity(intent)
        }
    }

    /** This instance's request, as its intent carries it. */
    private val pageLoadRequest by lazy { PageLoadRequest.fromBundle(intent.extras) }

    /** This instance's page fragment: the one restored with it, else a new one. */
    private val pageLoaderFragment by lazy {
        // If the container holds some other fragment type, as? yields null, so a new instance is
        // used then too.
        supportFragmentManager.findFragmentById(R.id.fragment_container) as? LunaPageLoaderFragment ?: LunaPageLoaderFragment()
    }

    override val layoutResId: Int
        get() = R.layout.activity_my_list

    override fun shouldShowTabs() = false

    /**
     * The tracker is looked up in Koin on first use, with no qualifier or parameters.
     */
    private val eventTracker by lazy(MyListEventTrackerResolver(this, null, null))

    private val _eventTracker: EventTracker
        get() = eventTracker

    /**
     * Runs from onResume, so the up arrow, title, description and listener are set again on every
     * resume.
     */
    private fun setupToolbar() {
        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            setTitle(getString(R.string.my_list))
        }

        getToolbar()?.run {
            setNavigationContentDescription(resources.getString(R.string.back_button_text))
        }

        getToolbar()?.run {
            setNavigationOnClickListener { view -> onNavigationClicked(this@MyListActivity, view) }
        }
    }

    private fun trackBackButtonClick() {
        val actionName = ClickAction.BACKBUTTON.value
        val position = ClickAction.BACKBUTTON.value
        val screenName = ScreenName.ACCOUNT.value

        _eventTracker.trackEvent(
            ClickEvent(
                elementName = actionName,
                screenName = screenName,
                position = position,
                isBackNavigation = true
            )
        )
    }

    override fun getLunaPageLoaderFragment(): LunaPageLoaderFragment {
        return pageLoaderFragment
    }

    /**
     * When the intent carried no request, nothing is loaded, but onNewIntent still runs with the
     * current intent.
     */
    override fun refreshPage(forceWholePageRefresh: Boolean) {
        pageLoadRequest?.apply {
            getExtras().remove("SELECTED_TAB_INDEX")
            getLunaPageLoaderFragment().loadPage(this, forceWholePageRefresh)
        }
        onNewIntent(intent)
    }

    /**
     * Base back handling runs first; the fragment is then removed only if it is still visible.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        trackBackButtonClick()
        if (getLunaPageLoaderFragment().isVisible) {
            val fragmentTransaction = supportFragmentManager.beginTransaction()
            fragmentTransaction.remove(getLunaPageLoaderFragment()).commit()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        DeviceUtils.setStatusBarColor(this, R.color.brand_highlight_alpha_25)
    }

    override fun onResume() {
        super.onResume()

        setupToolbar()

        title = resources.getString(R.string.my_list)

        val posterWidget = PosterSecondaryFavoriteListWidget
        // Both flags are shared state held on those types. Poster true and button false skips the
        // refresh and clears neither flag. Both true clears both before refreshing, so the next
        // resume does not refresh again.
        if (posterWidget.clicked) {
            if (MyListButton.isClicked) {
                MyListButton.isClicked = false
                posterWidget.clicked = false
                refreshPage(true)
            }
        }
    }
}
