/*
 * Drives the Account screen. Its rows are the CMS links of PAGE_ALIAS followed by local rows that
 * depend on the sign-in state and the debuggable flag, rebuilt by publishItems after a load, a
 * sign-in change or a sign-out. A tap arrives through onMenuItemSelected or the email and name
 * handlers and leaves as an AccountEvent. A failed load sets errorState until onErrorShown resets
 * it. Both the auth subscription and the load are released in onCleared.
 */
package com.veltavo.tve.presentation.viewmodel

import android.content.Context
import android.net.Uri
import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.veltavo.android.events.payloads.ErrorPayload
import com.veltavo.luna.LunaManager
import com.veltavo.luna.domain.models.AuthState
import com.veltavo.luna.features.LunaFeatures
import com.veltavo.luna.presentation.models.ErrorState
import com.veltavo.luna.presentation.models.ErrorStateFactory
import com.veltavo.scigo.R
import com.veltavo.tve.data.repositories.LinkMenuRepository
import com.veltavo.tve.deeplink.DeepLinkManager
import com.veltavo.tve.domain.model.AccountEvent
import com.veltavo.tve.domain.model.LinkData
import com.veltavo.tve.domain.model.LinkItem
import com.veltavo.tve.domain.model.LinkType
import com.veltavo.tve.domain.model.LocalizedLinkItemModel
import com.veltavo.tve.domain.model.LoginOutItem
import com.veltavo.tve.eventtracker.EventTracker
import com.veltavo.tve.eventtracker.browse.model.BrowseScreenEvent
import com.veltavo.tve.eventtracker.click.model.ClickEvent
import com.veltavo.tve.presentation.AuthSessionHandler
import com.veltavo.tve.ui.components.utils.ScreenName
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

/**
 * The Account screen: its rows (the links of the CMS page [PAGE_ALIAS], then the app's own rows),
 * the sign-in entry and the error of a failed load; taps come back as [AccountEvent]s.
 */
class AccountViewModel(
    private val linkMenuRepository: LinkMenuRepository,
    private val lunaManager: LunaManager,
    private val eventTracker: EventTracker,
    private val loginJourney: LunaFeatures.LoginJourney,
    private val features: LunaFeatures,
    private val authSessionHandler: AuthSessionHandler,
    private val loginUrl: () -> String,
    private val debuggable: Boolean
) : ViewModel() {
    /**
     * The navigation requests the screen acts on; each tap sets a new AccountEvent.
     */
    private val events = LiveEvent<AccountEvent>()
    private val items = MutableLiveData<List<LinkItem>>()
    /**
     * Starts at NoError. A failed load sets PageError, which stays until onErrorShown.
     */
    private val errors = MutableLiveData<ErrorState>(ErrorState.NoError)
    /**
     * Signalled after sign-out so the screen can reload its content.
     */
    private val reloads = LiveEvent<Unit>()
    /**
     * Kept between publishes, so a sign-in change rebuilds the rows without a new network load.
     */
    private var pageLinks: List<LinkItem> = emptyList()
    private var loading: Disposable? = null

    /** A sign-in or sign-out: the user's rows are shown anew. */
    private val authChanges: Disposable = lunaManager.authStateChanges()
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe {
            // Delivered on the main thread because publishItems sets LiveData values. The session
            // handler is refreshed before the rows are rebuilt.
            authSessionHandler.refresh()
            publishItems()
        }

    /**
     * Read from lunaManager on every access, so it can differ from signedIn until the next
     * publishItems.
     */
    val isSignedIn: Boolean get() = lunaManager.authState() == AuthState.LoggedIn

    private val signedIn = MutableLiveData<Boolean>()

    /** Whether the user has signed in, as the rows last showed it. */
    fun signedIn(): LiveData<Boolean> = signedIn

    /** The text of the email row: the sign-in entry until the user has signed in. */
    val emailItemText: Int get() = if (isSignedIn) R.string.account_email else R.string.sign_in

    init {
        // Shows the local rows at once with empty page links; load then republishes with the CMS
        // links in front. For a signed-out user on a release build, that first list is My List,
        // Notifications and About.
        publishItems()
        load()
    }

    fun events(): LiveData<AccountEvent> = events
    fun menuItems(): LiveData<List<LinkItem>> = items
    fun errorState(): LiveData<ErrorState> = errors
    fun reloadEvent(): LiveData<Unit> = reloads
    fun authSessionHandler(): AuthSessionHandler = authSessionHandler
    fun errorViewFactory(): ErrorStateFactory = features.errorStateFactory()
    /**
     * The name of the screen the tracker last recorded.
     */
    fun lastTrackedScreen(): String = eventTracker.getCurrentScreen().screenName

    private fun load() {
        // Cancels a running load, so a retry does not publish twice.
        loading?.dispose()
        loading = linkMenuRepository.loadLinks(PAGE_ALIAS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ links ->
                pageLinks = links
                publishItems()
            }, { errors.value = ErrorState.PageError(it) })
    }

    private fun publishItems() {
        signedIn.value = isSignedIn
        // Rows are in this order: page links, My List, Notifications, About, then Log Out only
        // when signed in and Debug only on a debuggable build. takeIf yields null otherwise, and
        // listOfNotNull drops it.
        items.value = pageLinks + listOfNotNull(
            LocalizedLinkItemModel(LinkType.MY_LIST),
            LocalizedLinkItemModel(LinkType.NOTIFICATIONS),
            LocalizedLinkItemModel(LinkType.ABOUT),
            LoginOutItem.takeIf { isSignedIn },
            LocalizedLinkItemModel(LinkType.DEBUG).takeIf { debuggable }
        )
    }

    /**
     * Leaves errorState as it is; onErrorShown resets it.
     */
    fun retry() = load()

    fun onErrorShown() {
        errors.value = ErrorState.NoError
    }

    fun onMenuItemSelected(item: LinkItem, position: Int) {
        // LinkData rows are tracked with their title and local rows with their enum name, such as
        // MY_LIST, both as navigating links. LoginOutItem signs out without a tracked click.
        when (item) {
            is LinkData -> {
                trackLinkClick(item.title, true, position)
                events.value = AccountEvent.OpenWebView(item)
            }
            is LocalizedLinkItemModel -> {
                trackLinkClick(item.linkType.name, true, position)
                // Any link type not listed, ABOUT included, opens About.
                events.value = when (item.linkType) {
                    // The My List page is opened by the fixed alias MY_LIST_PAGE.
                    LinkType.MY_LIST -> AccountEvent.OpenMyList(MY_LIST_PAGE)
                    LinkType.NOTIFICATIONS -> AccountEvent.OpenNotificationSettings
                    LinkType.DEBUG -> AccountEvent.OpenDebug
                    else -> AccountEvent.OpenAbout
                }
            }
            LoginOutItem -> signOut()
            else -> Unit
        }
    }

    /** Signs the user out: the session is dropped and the rows shown again without the user's. */
    private fun signOut() {
        // Logout comes first, so the handler refresh and the republish run after it. reloads then
        // tells the screen to reload.
        lunaManager.logout()
        authSessionHandler.refresh()
        publishItems()
        reloads.value = Unit
    }

    /** A push opt-in deep link asked for the notification settings; asking consumes it. */
    fun shouldOpenNotificationSettings(): Boolean =
        DeepLinkManager.optInPromptShown.also { if (it) DeepLinkManager.markOptInPromptShown(false) }

    /**
     * Lets the screen raise the same event as the Notifications row, for example after
     * shouldOpenNotificationSettings returns true.
     */
    fun requestNotificationSettings() {
        events.value = AccountEvent.OpenNotificationSettings
    }

    /** An account or login deep link asked an anonymous user to sign in; asking consumes it. */
    fun shouldSubmitEmailChange(): Boolean =
        (DeepLinkManager.promptShown && !isSignedIn).also { if (DeepLinkManager.promptShown) DeepLinkManager.markPromptShown(false) }

    /** The email row: signs an anonymous user in, opens a signed-in user's email page. */
    fun onEmailItemClick(context: Context, fragment: Fragment) {
        // Uses the live auth state, not the last published signedIn.
        if (isSignedIn) {
            events.value = AccountEvent.OpenWebView(accountPage(context, R.string.account_email, "email"))
        } else {
            loginJourney.launch(context, fragment)
        }
    }

    /** The profile row, shown to a signed-in user: opens their profile page. */
    fun onNameItemClick(context: Context) {
        events.value = if (isSignedIn) {
            AccountEvent.OpenWebView(accountPage(context, R.string.account_profile, "profile"))
        } else {
            // An anonymous user gets an error toast event instead of a page.
            AccountEvent.ShowErrorToast
        }
    }

    /**
     * loginUrl() is called each time, so the current config is used, and mode is added as a query
     * parameter. A login URL ending in /login with mode "profile" becomes /login?mode=profile, or
     * gains &mode=profile when it already has a query.
     */
    private fun accountPage(context: Context, title: Int, mode: String) = LinkData(
        Uri.parse(loginUrl()).buildUpon().appendQueryParameter("mode", mode).build().toString(),
        context.getString(title),
        mode
    )

    fun trackScreenLoad(screenName: ScreenName, contentLoadTime: Long, screenPaintTime: Long) {
        // Forwards the screen's measured times as one browse event.
        eventTracker.trackBrowseEvent(BrowseScreenEvent(screenName.value, contentLoadTime, screenPaintTime))
    }

    fun trackLinkClick(linkText: String, isNavigatingLink: Boolean, position: Int? = null) {
        // pageRoute repeats the link text only for navigating links and is null otherwise. The
        // position is sent as a string.
        eventTracker.trackClick(
            ClickEvent(
                elementName = linkText,
                screenName = ScreenName.ACCOUNT.value,
                position = position?.toString(),
                pageRoute = if (isNavigatingLink) linkText else null
            )
        )
    }

    fun trackButtonClick(buttonText: String) {
        // Button clicks carry no position or route.
        eventTracker.trackClick(ClickEvent(elementName = buttonText, screenName = ScreenName.ACCOUNT.value))
    }

    fun trackErrorDialog(title: String, message: String, ctas: List<ErrorPayload.ErrorCTA>) =
        eventTracker.trackErrorDialog(ScreenName.ACCOUNT.value, title, message, ctas)

    override fun onCleared() {
        // Both subscriptions end here. The auth subscription lives for the whole view model, while
        // a load lasts only until it completes or is replaced.
        loading?.dispose()
        authChanges.dispose()
    }

    companion object {
        const val PAGE_ALIAS = "account"
        /**
         * The alias of the page that OpenMyList asks for.
         */
        const val MY_LIST_PAGE = "my-list-page"
    }
}
