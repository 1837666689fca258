/*
 * Holds a channel id, parsed device info, optional free-form properties and an optional provider.
 * getInstance builds one from raw JSON strings using the shared mapper.
 */
package com.veltavo.sonicclient.model

import com.veltavo.sonicclient.JsonMapperHolder
import com.fasterxml.jackson.annotation.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
class SChannelPlaybackInfo(
    var channelId: String,
    var deviceInfo: SDeviceInfo,
    var wisteriaProperties: Any? = null,
    var requestedProvider: String? = null
) {
    companion object {
        @JvmStatic
        fun getInstance(
            channelId: String,
            deviceInfo: String,
            wisteriaProperties: String?
        ): SChannelPlaybackInfo {
            val mapper = JsonMapperHolder.jsonMapper()
            // Malformed deviceInfo JSON makes Jackson throw here, so no instance is returned.
            val parsedDeviceInfo: SDeviceInfo = mapper.readValue(deviceInfo, SDeviceInfo::class.java)
            // Null input stays null; otherwise the JSON becomes generic maps, lists or scalars
            // typed as Any.
            val parsedWisteriaProperties =
                wisteriaProperties?.let { mapper.readValue(it, Any::class.java) }
            // requestedProvider is not passed, so it keeps its null default.
            return SChannelPlaybackInfo(channelId, parsedDeviceInfo, parsedWisteriaProperties)
        }
    }
}
