package com.veltavo.common

import android.content.Context

/** Checks, when an SDK is set up, that the app's Application is the kind the SDK needs. */
abstract class ApplicationEnforcer {
    abstract fun set(context: Context)
}
