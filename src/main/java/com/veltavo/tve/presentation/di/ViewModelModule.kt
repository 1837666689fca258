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
            PlaybackViewModel(
                { get<GetConfigUseCase>().getFeaturesConfig()?.pictureInPictureMode?.enabled == true },
                ActivityContextHelper.supportsPictureInPicture(androidApplication())
            )
        }
        viewModel { PipViewModel() }
        viewModel { ArkoseViewModel() }
        viewModel { ItemInfoViewModel(get(), get(), get()) }
        viewModel { LunaWebAuthViewModel(get()) { get<GetConfigUseCase>().execute()?.authentication?.loginUrl } }
        // Injected with inject(), not viewModel(): one link state for the whole app.
        single { EclViewModel() }
    }
}
