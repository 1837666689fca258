/*
 * Starts Branch for the whole app by getting its auto instance from the Application passed in.
 */
package com.veltavo.tve.plugins.infrastructure

import android.app.Application
import io.branch.referral.Branch

/** Deep-link attribution (Branch), started when the config enables it and the app has a key. */
class InfrastructurePlugin {
    fun initialize(application: Application) {
        Branch.getAutoInstance(application)
    }
}
