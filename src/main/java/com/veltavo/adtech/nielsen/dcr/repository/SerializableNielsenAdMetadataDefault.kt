/*
 * Serializable ad metadata with a type and an asset id, which is written under the key assetid.
 */
package com.veltavo.adtech.nielsen.dcr.repository

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
internal class SerializableNielsenAdMetadataDefault(
    val type: String?,
    @SerialName("assetid")
    val assetId: String?
)
