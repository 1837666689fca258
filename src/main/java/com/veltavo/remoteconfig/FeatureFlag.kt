/*
 * Carries two nullable lists of device model strings, one enabled and one disabled.
 */
package com.veltavo.remoteconfig

data class FeatureFlag(
    val enabledDeviceModels: ArrayList<String>?,
    val disabledDeviceModels: ArrayList<String>?
)
