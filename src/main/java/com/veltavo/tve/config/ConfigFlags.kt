/*
 * Answers feature questions by testing membership in one fixed set of build features. With only
 * "googlePlay" in the set, the accessibility and kids checks are false, and the generated client
 * id is used.
 */
package com.veltavo.tve.config

/** Features this build of the app is made with. */
object ConfigFlags {
    /** The store build: the app is distributed through Google Play. */
    val enabledFeatures: Set<String> = setOf("googlePlay")

    /** The build's switches, by name. */
    val flags = Flags()

    class Flags {
        /** Toasts are not read out by screen readers. */
        fun isAccessibilityAnnouncementDisabled(): Boolean = enabledFeatures.contains("noAccessibilityAnnouncements")

        /** The kids' build: larger focus targets for touch. */
        fun isKidsMode(): Boolean = enabledFeatures.contains("kids")
    }

    /** Builds without Firebase messaging identify the device by a generated client id. */
    fun shouldUseGeneratedClientId(): Boolean = !enabledFeatures.contains("firebaseMessaging")
}
