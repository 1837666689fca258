/*
 * Koin view model bindings. Each viewModel entry is created through the requesting owner's
 * ViewModelStore, so an activity or fragment keeps one instance across configuration changes, with
 * get() supplying the constructor arguments. Some arguments are lambdas, so config values are read
 * when they are needed rather than once at creation. EclViewModel is the exception: a single
 * shared across the app.
 */
package com.veltavo.tve.presentation.di

import com.veltavo.tve.deeplink.DeepLinkViewModel
import com.veltavo.tve.ecl.EclViewModel
import com.veltavo.tve.presentation.viewmodel.OnboardingViewModel
import com.veltavo.tve.presentation.viewmodel.SplashViewModel
import com.veltavo.common.ActivityContextHelper
import com.veltavo.luna.mobile.presentation.viewmodel.LunaMobileViewModel
import com.veltavo.luna.mobile.presentation.viewmodel.PipViewModel
import com.veltavo.luna.mobile.presentation.viewmodel.PlaybackViewModel
import com.veltavo.luna.mobile.presentation.viewmodel.PlayerViewModel
import com.veltavo.luna.presentation.arkose.ArkoseViewModel
import com.veltavo.luna.presentation.viewmodel.LunaWebAuthViewModel
import com.veltavo.tve.domain.usecases.GetConfigUseCase
import com.veltavo.tve.presentation.viewmodel.ItemInfoViewModel
import com.veltavo.luna.presentation.pagerenderer.LunaPageViewModel
import android.content.pm.ApplicationInfo
import android.provider.Settings
import com.veltavo.scigo.Backend
import com.veltavo.scigo.R
import com.veltavo.tve.presentation.viewmodel.AboutViewModel
import com.veltavo.tve.presentation.viewmodel.AccountViewModel
import com.veltavo.tve.presentation.viewmodel.AppInfoViewModel
import com.veltavo.tve.presentation.viewmodel.WebViewModel
import com.veltavo.tve.presentation.viewmodel.SearchViewModel
import com.veltavo.tve.presentation.viewmodel.CastButtonViewModel
import com.veltavo.luna.presentation.viewmodel.LanguageChangedViewModel
import com.veltavo.luna.presentation.debug.DebugViewModel
import com.veltavo.tve.di.modules.DataModule
import org.koin.android.ext.koin.androidApplication
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

object ViewModelModule {
    val module = module {
        viewModel { SplashViewModel(get(), get(), get(), get()) }
        viewModel { OnboardingViewModel(get(), get(), get()) }
        viewModel { DeepLinkViewModel(get()) }
        viewModel { LunaPageViewModel(androidApplication(), get()) }
        viewModel { LunaMobileViewModel(get()) }
        viewModel { PlayerViewModel(get()) }
        viewModel {
            // The picture-in-picture flag is read from the features config on every call and is
            // false when the config or the flag is missing. Device support is checked only once,
            // when the view model is made.
            PlaybackViewModel(
                { get<GetConfigUseCase>().getFeaturesConfig()?.pictureInPictureMode?.enabled == true },
                ActivityContextHelper.supportsPictureInPicture(androidApplication())
            )
        }
        viewModel { PipViewModel() }
        viewModel { ArkoseViewModel() }
        viewModel { ItemInfoViewModel(get(), get(), get()) }
        // The login URL lambda yields null when the config has no authentication entry.
        viewModel { LunaWebAuthViewModel(get()) { get<GetConfigUseCase>().execute()?.authentication?.loginUrl } }
        viewModel {
            // The login URL falls back to the backend's default login URL. The last argument is
            // true only for a debuggable build, and that adds the Debug row.
            AccountViewModel(
                get(), get(), get(), get(), get(), get(),
                { get<GetConfigUseCase>().execute()?.authentication?.loginUrl ?: Backend.url(LunaWebAuthViewModel.DEFAULT_LOGIN_URL) },
                androidApplication().applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0
            )
        }
        viewModel {
            // ANDROID_ID may be null, and then an empty id is formatted into device_id_text.
            val deviceId = Settings.Secure.getString(androidApplication().contentResolver, Settings.Secure.ANDROID_ID).orEmpty()
            AboutViewModel(get(), get(), androidApplication().getString(R.string.device_id_text, deviceId))
        }
        viewModel { AppInfoViewModel(androidApplication(), get()) }
        viewModel { WebViewModel(get()) }
        viewModel { SearchViewModel(get()) }
        viewModel { CastButtonViewModel(get(), get()) }
        viewModel { LanguageChangedViewModel(androidApplication()) }
        // trimEnd removes every trailing slash, so a base URL ending in "/" is passed on without
        // it.
        viewModel { DebugViewModel(androidApplication(), get(), get(), get(), Backend.url(DataModule.SONIC_BASE_URL).trimEnd('/')) }
        // Injected with inject(), not viewModel(): one link state for the whole app.
        single { EclViewModel() }
    }
}
