package com.veltavo.di

import android.os.Build
import com.veltavo.ads.ssai.AdOverlayPresenter
import com.veltavo.cast.CastErrorHandler
import com.veltavo.cast.ads.CastAdsHandler
import com.veltavo.ads.ssai.AdTechDelegate
import com.veltavo.ads.ssai.AdTimeConverter
import com.veltavo.contentrating.ContentRatingPresenter
import com.veltavo.debugoverlay.DebugOverlayState
import com.veltavo.debugoverlay.DebugSettings
import com.veltavo.debugoverlay.DebugTouchHandler
import com.veltavo.debugoverlay.ExtraDebugInfoHelper
import com.veltavo.debugoverlay.PlayerDebugViewManager
import com.veltavo.errors.ErrorView
import com.veltavo.errors.PlayerErrorHandler
import com.veltavo.errors.PlayerView
import com.veltavo.exoplayer.SkipSectionManager
import com.veltavo.exoplayer.VideoAboutToEndManager
import com.veltavo.overlay.OverlayCoordinator
import com.veltavo.overlay.extraoverlay.ExtraOverlayPresenter
import com.veltavo.player.cast.di.CastModule
import com.veltavo.player.cast.interactor.CastInteractor
import com.veltavo.playerview.DiscoveryMediaPlayerView
import com.veltavo.playerview.controls.PlayerControls
import com.veltavo.playnext.PlayNextPresenter
import com.veltavo.presenter.PlayerEventsCoordinator
import com.veltavo.utils.PlaybackPositionObserver
import com.veltavo.utils.connectivity.ConnectivityManagerWrapper
import com.veltavo.utils.connectivity.ConnectivityProvider
import com.veltavo.utils.connectivity.DefaultConnectivityProvider
import com.veltavo.utils.connectivity.LegacyConnectivityProvider
import com.veltavo.utils.connectivity.StreamOverMobileUseCase
import com.veltavo.utils.lifecycle.LifecycleProvider
import com.veltavo.videoplayer.DiscoveryPlayer
import org.koin.android.ext.koin.androidContext
import org.koin.core.qualifier.named
import org.koin.dsl.bind
import org.koin.dsl.module
import com.veltavo.skipsection.PlayNextPresenter as SkipSectionPresenter

/** The player SDK's container: one player session's objects, and the overlays' presenters. */
object PlayerModule {
    val module = module {
        single { DebugSettings() }
        single<ConnectivityProvider> {
            val manager = ConnectivityManagerWrapper(androidContext())
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) DefaultConnectivityProvider(manager) else LegacyConnectivityProvider(manager)
        }
        single { StreamOverMobileUseCase(androidContext(), get()) }
        factory<CastInteractor> { CastModule.castInteractor() }
        scope(getPlayerSession()) {
            scoped { DiscoveryPlayer() }
            scoped { AdTechDelegate(get()) } bind AdTimeConverter::class
            scoped { PlayerEventsCoordinator(get(), get()) }
            scoped { PlaybackPositionObserver(get<DiscoveryPlayer>(), get()) }
            scoped { SkipSectionManager(get(), get(), get()) }
            scoped { VideoAboutToEndManager(get(), get(), get()) }
            scoped { LifecycleProvider(get(), get()) }
            scoped { OverlayCoordinator(get()) }
            scoped { ExtraDebugInfoHelper() }
            scoped { DebugOverlayState(get()) }
            scoped { PlayerDebugViewManager(get(), get(), get()) }
            scoped { DebugTouchHandler(get(), get()) }
            factory { (view: DiscoveryMediaPlayerView) -> PlayerControls(view, get()) }
            factory { (playerView: PlayerView, errorView: ErrorView) -> PlayerErrorHandler(playerView, errorView, get(), get(), get(), get()) }
            scoped { CastErrorHandler(get(), get<DiscoveryPlayer>().playerStateRelay()) }
            scoped { CastAdsHandler(get<DiscoveryPlayer>(), get()) }
        }
        factory { (view: PlayNextPresenter.PlayNextView) -> getKoin().playerSession().let { PlayNextPresenter(view, it.get(), it.get()) } }
        factory { (listener: SkipSectionPresenter.Listener) -> getKoin().playerSession().let { SkipSectionPresenter(listener, it.get(), it.get()) } }
        factory { (listener: AdOverlayPresenter.AdOverlayPresenterListener) -> AdOverlayPresenter(listener) }
        factory<ExtraOverlayPresenter>(named<ContentRatingPresenter>()) { (callbacks: ExtraOverlayPresenter.ExtraOverlayCallbacks) -> ContentRatingPresenter(callbacks) }
    }
}
