/*
 * Looks flags up in a fixed map; a stored false wins over a default of true.
 */
package com.pelmera.psm.utility

/** The SDK's remote feature flags; a flag the config does not name takes the caller's default. */
class PsmConfigRepository(private val featureFlags: Map<String, Boolean> = emptyMap()) {
    fun isFeatureEnabled(name: String, default: Boolean): Boolean = featureFlags[name] ?: default
}
