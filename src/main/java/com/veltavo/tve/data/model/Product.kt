/*
 * Defines a sealed product with a name; DiscoveryAtve is its one subtype.
 */
package com.veltavo.tve.data.model

import kotlinx.serialization.Serializable

@Serializable
sealed class Product(val name: String) : java.io.Serializable {
    object DiscoveryAtve : Product("discovery-atve")
}
