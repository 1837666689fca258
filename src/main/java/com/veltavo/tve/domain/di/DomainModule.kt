/*
 * Binds the domain use cases. The config use case is a single, so its cached config is shared
 * app-wide, while the others are built anew for each injection.
 */
package com.veltavo.tve.domain.di

import com.veltavo.tve.domain.usecases.CheckVersionUseCase
import com.veltavo.tve.domain.usecases.GetConfigUseCase
import com.veltavo.tve.domain.usecases.GetContinueWatchingRemovalEnabledUseCase
import com.veltavo.tve.domain.usecases.GetUserLoginStateUseCase
import org.koin.android.ext.koin.androidContext
import org.koin.dsl.module

object DomainModule {
    val module = module {
        single { GetConfigUseCase(get(), get()) }
        factory { CheckVersionUseCase(androidContext()) }
        factory { GetContinueWatchingRemovalEnabledUseCase(get()) }
        factory { GetUserLoginStateUseCase(get()) }
    }
}
