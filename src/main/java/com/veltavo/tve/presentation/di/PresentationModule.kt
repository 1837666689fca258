package com.veltavo.tve.presentation.di

import com.veltavo.tve.eventmanager.screeneventtriggers.ScreenEventTrigger
import org.koin.dsl.module

object PresentationModule {
    val module = module {
        factory { ScreenEventTrigger(get()) }
    }
}
