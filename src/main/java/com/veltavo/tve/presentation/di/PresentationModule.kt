/*
 * Koin bindings for the presentation layer. A single entry gives one instance shared across the
 * app, a factory entry gives a new instance at each injection, and each get() resolves a
 * constructor argument from the loaded modules. ComponentFactory and PlayerInterface are bound by
 * interface, so requests for those types receive TveComponentFactory and a player that is always
 * enabled.
 */
package com.veltavo.tve.presentation.di

import com.veltavo.tve.cast.CastContextProvider
import com.veltavo.tve.domain.usecases.AuthUseCase
import com.veltavo.tve.eventmanager.componenteventtriggers.ComponentEventManager
import com.veltavo.tve.eventmanager.componenteventtriggers.PlayerComponentEventTracker
import com.veltavo.tve.presentation.AuthSessionHandler
import com.veltavo.tve.presentation.viewmodel.AuthViewModel
import android.content.Context
import com.veltavo.luna.domain.models.LocalIconNavBarItem
import com.veltavo.luna.presentation.dialog.DialogManager
import com.veltavo.luna.presentation.interfaces.PlayerInterface
import com.veltavo.luna.presentation.navigation.Navigator
import com.veltavo.luna.templateengine.ComponentFactory
import com.veltavo.scigo.R
import com.veltavo.tve.deeplink.DeepLinkPage
import com.veltavo.tve.domain.usecases.GetConfigUseCase
import com.veltavo.tve.eventmanager.ImpressionTracker
import com.veltavo.tve.eventmanager.screeneventtriggers.ItemEventTriggers
import com.veltavo.tve.eventmanager.screeneventtriggers.ScreenEventTrigger
import com.veltavo.tve.eventmanager.screeneventtriggers.BackPressClickEvent
import com.veltavo.tve.eventmanager.screeneventtriggers.BackPressClickEventTrigger
import com.veltavo.tve.ui.components.presenters.ChannelPlaybackPresenter
import com.veltavo.tve.presentation.fragments.AccountFragment
import com.veltavo.tve.presentation.fragments.SearchFragment
import com.veltavo.tve.ui.components.factories.TveComponentFactory
import org.koin.android.ext.koin.androidContext
import org.koin.dsl.module

object PresentationModule {
    val module = module {
        // A new trigger is created each time one is injected.
        factory { ScreenEventTrigger(get()) }
        // The main screen's tabs, in the order the deep links name them (SplashActivity); each shows
        // the page of its alias, home the one the remote config names; search and account their own screens.
        single {
            // The Navigator's lambda captures the context and the config. The home alias is read
            // when the lambda runs, and it falls back to DeepLinkPage.HOME when the config or its
            // navigation home is missing. The search and account tabs pass a fragment builder in
            // place of a page.
            val context: Context = androidContext()
            val config = get<GetConfigUseCase>()
            Navigator {
                listOf(
                    LocalIconNavBarItem(
                        config.execute()?.navigation?.home ?: DeepLinkPage.HOME.value,
                        context.getString(R.string.tab_home), R.drawable.ic_tab_home
                    ),
                    LocalIconNavBarItem(DeepLinkPage.SHOW.value, context.getString(R.string.tab_shows), R.drawable.ic_tab_shows),
                    LocalIconNavBarItem(DeepLinkPage.LIVE.value, context.getString(R.string.tab_live), R.drawable.ic_tab_live),
                    LocalIconNavBarItem(DeepLinkPage.SEARCH.value, context.getString(R.string.tab_search), R.drawable.ic_tab_search) { SearchFragment() },
                    LocalIconNavBarItem(DeepLinkPage.ACCOUNT.value, context.getString(R.string.tab_account), R.drawable.ic_tab_account) { AccountFragment() }
                )
            }
        }
        // Bound under the interface type, so get<ComponentFactory>() returns this one instance.
        single<ComponentFactory> { TveComponentFactory() }
        single { DialogManager() }
        // The player component's collaborators.
        single { AuthSessionHandler(get()) }
        // Created with the application context, which outlives any activity.
        single { CastContextProvider(androidContext()) }
        single { AuthUseCase() }
        // A plain factory, so each injection gets a new instance rather than one kept in a
        // ViewModelStore.
        factory { AuthViewModel(get()) }
        factory { PlayerComponentEventTracker(get()) }
        factory { ComponentEventManager(get()) }
        factory { ItemEventTriggers(get()) }
        // The toolbars' collaborators.
        factory { BackPressClickEvent(get()) }
        factory { BackPressClickEventTrigger(get()) }
        single { ChannelPlaybackPresenter() }
        factory { ImpressionTracker(get()) }
        single<PlayerInterface> {
            // A video on a page goes full screen when the device is turned.
            object : PlayerInterface {
                /**
                 * Fixed to true: nothing in this binding turns the player off.
                 */
                override fun isEnabled(): Boolean = true
            }
        }
    }
}
