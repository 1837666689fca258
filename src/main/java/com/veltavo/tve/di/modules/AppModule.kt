/*
 * Declares the app-wide Koin bindings: the Luna manager and the features it serves, UI helpers,
 * trackers, the deep-link router, the user-id publisher and the managers of outside SDKs. Most are
 * singletons, created lazily on first injection.
 */
package com.veltavo.tve.di.modules

import com.veltavo.luna.LunaManager
import com.veltavo.tve.apptentive.ApptentiveManager
import com.veltavo.tve.braze.BrazeManager
import com.veltavo.tve.braze.BrazeUserManager
import com.veltavo.tve.deeplink.DeepLinkRouter
import com.veltavo.tve.domain.publisher.SonicUserIdPublisher
import com.veltavo.tve.domain.usecases.ObserveSonicUserIdChanged
import com.veltavo.tve.eventtracker.EventTracker
import com.veltavo.tve.onetrust.OneTrustConfigBuilder
import com.veltavo.tve.onetrust.OneTrustEventListener
import com.veltavo.tve.onetrust.OneTrustEventTracker
import com.veltavo.tve.onetrust.OneTrustManager
import com.veltavo.tve.onetrust.OneTrustWrapper
import com.veltavo.tve.onetrust.consents.ConsentManager
import com.veltavo.tve.plugins.infrastructure.InfrastructurePlugin
import com.veltavo.tve.prism.PrismConfig
import com.veltavo.tve.prism.PrismSdk
import com.veltavo.tve.presentation.utils.DeviceUtils
import com.veltavo.tve.ui.components.utils.AdvertisingIdUtils
import com.veltavo.tve.AmazonDeviceFlags
import android.content.Context
import androidx.lifecycle.Lifecycle
import com.veltavo.luna.domain.models.LunaDomainModel
import com.veltavo.luna.mobile.presentation.viewmodel.LunaKeyEvents
import com.veltavo.luna.features.PlayerFeature
import com.veltavo.luna.features.purchase.PurchaseFeature
import com.veltavo.luna.features.videoplugins.VideoPlugins
import com.veltavo.luna.mobile.di.isTabletQualifier
import com.veltavo.luna.utils.LunaOrientationListener
import com.veltavo.luna.utils.SimpleOrientationListener
import com.veltavo.tve.ui.components.presenters.FavouriteStateObserver
import com.veltavo.tve.ui.components.presenters.GridPresenter
import org.koin.android.ext.koin.androidApplication
import org.koin.android.ext.koin.androidContext
import org.koin.dsl.module

/** The app's services: the Luna session, trackers and the outside SDKs' managers. */
object AppModule {
    val module = module {
        // The user feature below is read from this same manager, so both resolve to one Luna
        // session.
        single { LunaManager(androidContext(), get()) }
        // The Luna SDK's parts.
        single { LunaDomainModel() }
        single { LunaKeyEvents() }
        single { get<LunaManager>().userFeature() }
        single { PlayerFeature() }
        single { PurchaseFeature() }
        single { VideoPlugins() }
        // Bound under the tablet qualifier, so it must be requested with that qualifier, and it is
        // computed once per process.
        single(isTabletQualifier) { DeviceUtils.isTablet(androidContext()) }
        // A factory with parameters: callers pass their lifecycle and context when injecting, and
        // each call builds a new listener.
        factory { (lifecycle: Lifecycle, context: Context) ->
            LunaOrientationListener(lifecycle, SimpleOrientationListener(context))
        }
        single { FavouriteStateObserver() }
        // A new presenter on each injection.
        factory { GridPresenter(get()) }
        single { EventTracker() }
        single { DeepLinkRouter() }
        // The single publisher that BrazeUserManager below subscribes to; anything that publishes
        // user ids must obtain this same instance.
        single { SonicUserIdPublisher() }
        single { ObserveSonicUserIdChanged(get(), get()) }
        // The flag passed is true only on an Amazon device that is also a tablet.
        single { AdvertisingIdUtils(androidContext(), AmazonDeviceFlags.amazonOS && DeviceUtils.isTablet(androidContext())) }
        single { ApptentiveManager(androidApplication(), "", "") }
        single { BrazeUserManager(get()) }
        single { BrazeManager() }
        single { InfrastructurePlugin() }
        single { PrismConfig() }
        single { PrismSdk() }
        single { OneTrustWrapper(androidContext(), listOf("ca-do-not-sell")) }
        // Bound under the ConsentManager interface, so consumers must ask for that type, not
        // OneTrustManager. The tracker, listener and config builder are created here rather than
        // injected.
        single<ConsentManager> {
            OneTrustManager(get(), get(), OneTrustConfigBuilder(), OneTrustEventTracker(), OneTrustEventListener(), get())
        }
    }
}
