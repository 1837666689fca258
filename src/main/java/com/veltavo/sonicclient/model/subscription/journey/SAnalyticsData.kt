/*
 * Holds optional product, provider, price plan, period, price and currency strings, each
 * defaulting to null.
 */
package com.veltavo.sonicclient.model.subscription.journey

data class SAnalyticsData(
    val productId: String? = null,
    val provider: String? = null,
    val pricePlanId: String? = null,
    val period: String? = null,
    val price: String? = null,
    val currency: String? = null
)
