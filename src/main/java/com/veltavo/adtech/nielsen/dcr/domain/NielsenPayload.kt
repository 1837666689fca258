/*
 * Serializes the payload's metadata with the default Json, which leaves out properties still at
 * their default values.
 */
package com.veltavo.adtech.nielsen.dcr.domain

import com.veltavo.adtech.nielsen.dcr.repository.SerializableNielsenAdMetadataDefault
import kotlinx.serialization.json.Json

/** What a Nielsen DCR event reports: the metadata of the content or ad playing. */
internal class NielsenPayload(private val metadata: SerializableNielsenAdMetadataDefault) {
    fun toJSON(): String = Json.encodeToString(SerializableNielsenAdMetadataDefault.serializer(), metadata)
}
