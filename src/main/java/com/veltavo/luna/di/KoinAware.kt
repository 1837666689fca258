package com.veltavo.luna.di

import org.koin.core.component.KoinComponent

/** A Luna class that resolves its dependencies from the app's Koin container. */
interface KoinAware : KoinComponent
