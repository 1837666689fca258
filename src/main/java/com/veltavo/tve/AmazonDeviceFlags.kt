package com.veltavo.tve

import android.os.Build

/** What kind of device and build the app runs on. */
object AmazonDeviceFlags {
    /** Fire OS (an Amazon device). */
    val amazonOS: Boolean
        get() = Build.MANUFACTURER.equals("Amazon", ignoreCase = true)

    /** The app runs on an Amazon device. */
    val isEnabled: Boolean
        get() = amazonOS

    /** This build is the mobile (phone and tablet) app, not the TV one. */
    val isMobile: Boolean = !com.veltavo.luna.LunaManager.isTv

    /** The device is a phone or tablet form factor running the mobile app. */
    val mobileFormFactor: Boolean
        get() = isMobile
}
