package com.veltavo.luna.mobile.di

import org.koin.core.qualifier.named

/** Names the Boolean that tells whether the device is a tablet (the main screen's layout). */
val isTabletQualifier = named("isTablet")
