/*
 * Declares Koin bindings for the events tracking stack and the content repositories. Their
 * constructor arguments come from get(), so each type they need must be bound in this module or in
 * another loaded one.
 */
package com.veltavo.tve.data.di

import com.veltavo.luna.data.contentresolver.ContentResolver
import com.veltavo.luna.data.repository.PageRepository
import com.veltavo.luna.domain.repository.NextVideoRepository
import com.veltavo.tve.data.model.DiscoveryEventTrackerAttributes
import com.veltavo.tve.data.model.events.AttributesFactory
import com.veltavo.tve.data.model.events.DiscoveryEventTracker
import com.veltavo.tve.data.model.events.EventsBuildInfo
import com.veltavo.tve.data.model.events.HttpService
import com.veltavo.tve.data.model.events.KnownNetworks
import com.veltavo.tve.data.model.events.NetworkTracker
import com.veltavo.tve.data.repositories.LinkMenuRepository
import org.koin.android.ext.koin.androidApplication
import org.koin.android.ext.koin.androidContext
import org.koin.dsl.module

/** The Discovery events SDK and what it sends through; the Luna pages and player content. */
object DataLayerModule {
    val module = module {
        // Client and product attributes are computed once from the app context, when the first
        // consumer asks for them.
        single {
            DiscoveryEventTrackerAttributes(
                AttributesFactory.createClientAttributes(androidContext(), EventsBuildInfo()),
                AttributesFactory.createProductAttributes(androidContext())
            )
        }
        single { HttpService(get(), get(), get()) }
        single { KnownNetworks(get()) }
        single { NetworkTracker(get(), get()) }
        single { DiscoveryEventTracker(get(), get(), get(), get(), get(), get(), androidApplication()) }
        single { PageRepository(get()) }
        single { LinkMenuRepository(get()) }
        // A factory, not a single: every injection gets a new next-video repository, while
        // everything else here is shared.
        factory { NextVideoRepository(get()) }
        single { ContentResolver(get()) }
    }
}
