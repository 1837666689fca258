/*
 * Describes the sending app; buildNumber starts null and is set afterwards.
 */
package com.veltavo.android.events.payloads

import java.io.Serializable

/** Attributes of the product (app) the events come from. */
class ProductAttributes(
    val type: Product,
    val name: String,
    val version: String,
    val id: String
) : Serializable {
    var buildNumber: String? = null
        private set

    /**
     * Returns this same object, so the call can be chained after construction.
     */
    fun setBuildNumber(buildNumber: String): ProductAttributes = apply { this.buildNumber = buildNumber }

    enum class Product { DISCOVERY_ATVE }
}
