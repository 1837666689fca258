package com.veltavo.luna.mobile.presentation

import com.veltavo.discoverygo.DiscoveryApplication

/**
 * The Luna SDK's Application for the mobile app; the app's own Application (TveApplication)
 * extends it and starts the TVE side in its onCreate.
 */
open class LunaApplication : DiscoveryApplication()
