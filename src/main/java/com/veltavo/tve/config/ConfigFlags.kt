package com.veltavo.tve.config

/** Features this build of the app is made with. */
object ConfigFlags {
    /** The store build: the app is distributed through Google Play. */
    val enabledFeatures: Set<String> = setOf("googlePlay")

    /** Builds without Firebase messaging identify the device by a generated client id. */
    fun shouldUseGeneratedClientId(): Boolean = !enabledFeatures.contains("firebaseMessaging")
}
