/*
 * Feeds the welcome screen from the remote features config, falling back to the app's own strings
 * and logo wherever the config has nothing. It also reports the user's auth state whenever the
 * screen resumes. Each load method reads the config afresh and sets its LiveData synchronously on
 * the calling thread, so callers must be on the main thread. Signing in is handed to the login
 * journey, and its outcome is seen only through onScreenResumed.
 */
package com.veltavo.tve.presentation.viewmodel

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.veltavo.luna.LunaManager
import com.veltavo.luna.domain.models.AuthState
import com.veltavo.luna.features.LunaFeatures
import com.veltavo.scigo.R
import com.veltavo.tve.domain.model.Channel
import com.veltavo.tve.domain.model.ChannelIcon
import com.veltavo.tve.domain.usecases.GetConfigUseCase
import com.veltavo.tve.eventtracker.EventTracker
import com.veltavo.tve.eventtracker.browse.model.BrowseScreenEvent
import com.veltavo.tve.ui.components.utils.ScreenName

/** The welcome screen: its texts and network logos from the remote config, and the user's state. */
class OnboardingViewModel(
    private val getConfigUseCase: GetConfigUseCase,
    private val lunaManager: LunaManager,
    private val eventTracker: EventTracker
) : ViewModel() {
    data class Titles(val title: String, val description: String)

    private val titleData = MutableLiveData<Titles>()
    private val channelData = MutableLiveData<List<Channel>>()
    private val errorData = MutableLiveData<Throwable>()
    private val auth = MutableLiveData<AuthState>()

    val titles: LiveData<Titles> = titleData
    val channels: LiveData<List<Channel>> = channelData
    val errors: LiveData<Throwable> = errorData
    val authState: LiveData<AuthState> = auth

    /** The config's welcome texts, or the app's own where the config has none. */
    fun loadTitles(context: Context) {
        // A missing config or welcome page leaves page null, which sends both texts to their
        // fallbacks.
        val page = getConfigUseCase.getFeaturesConfig()?.welcomePage
        // An empty string from the config counts as missing: ifEmpty turns it into null, so the
        // elvis picks the app's own string.
        titleData.value = Titles(
            page?.welcomeHeaderTitle?.ifEmpty { null } ?: context.getString(R.string.onboarding_title),
            page?.welcomeBodyMessage?.ifEmpty { null } ?: context.getString(R.string.onboarding_description)
        )
    }

    /** The config's network icons (comma-separated image URLs), or the app's own logo. */
    fun loadChannels() {
        // Spaces around entries and blank entries are dropped, e.g. " a.png, ,b.png" gives two
        // URLs. A missing config gives an empty list.
        val urls = getConfigUseCase.getFeaturesConfig()?.welcomePage?.networkIcons
            ?.split(',')?.map { it.trim() }?.filter { it.isNotEmpty() }.orEmpty()
        channelData.value = if (urls.isEmpty()) {
            // With no usable URL, a single local logo stands in for the whole list.
            listOf(Channel("sci", ChannelIcon.Local(R.drawable.ic_network_logo)))
        } else {
            // Each channel is named by the URL's file name up to its first dot, e.g. a path ending
            // /logos/sci.png gives sci. A string with no slash or dot stays whole.
            urls.map { Channel(it.substringAfterLast('/').substringBefore('.'), ChannelIcon.Remote(it)) }
        }
    }

    fun startLogin(context: Context, loginJourney: LunaFeatures.LoginJourney, fragment: Fragment) {
        loginJourney.launch(context, fragment)
    }

    /** Back on the screen (e.g. from the sign-in journey): the user may have signed in. */
    fun onScreenResumed() {
        // Reads the manager's state directly and sets the LiveData on every resume, even when the
        // state is unchanged.
        auth.value = lunaManager.authState()
    }

    fun trackScreenLoad(contentLoadTime: Long, screenPaintTime: Long) {
        eventTracker.trackBrowseEvent(BrowseScreenEvent(ScreenName.WELCOME.value, contentLoadTime, screenPaintTime))
    }
}
