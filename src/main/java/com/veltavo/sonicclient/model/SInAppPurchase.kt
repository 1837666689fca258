/*
 * Holds the required provider, token and app id, plus optional provider-specific data.
 */
package com.veltavo.sonicclient.model

data class SInAppPurchase(
    val provider: String,
    val token: String,
    val appId: String,
    val providerSpecificData: SProviderSpecificData? = null
)
