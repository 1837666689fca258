/*
 * Bundles a video id with device details and optional extra properties; getInstance builds one
 * from JSON strings, turning the device info into SDeviceInfo and the properties into a generic
 * value.
 */
package com.veltavo.sonicclient.model

import com.veltavo.sonicclient.JsonMapperHolder
import com.fasterxml.jackson.annotation.JsonIgnoreProperties

import kotlin.jvm.JvmStatic

@JsonIgnoreProperties(ignoreUnknown = true)
class SVideoPlaybackInfo(
        var videoId: String,
        var deviceInfo: SDeviceInfo,
        var wisteriaProperties: Any? = null
) {
    companion object {
        @JvmStatic
        fun getInstance(videoId: String, deviceInfo: String, wisteriaProperties: String?): SVideoPlaybackInfo {
            val jsonMapper = JsonMapperHolder.jsonMapper()
            val info = jsonMapper.readValue(deviceInfo, SDeviceInfo::class.java)
            // A null string leaves properties null; otherwise reading into Any yields whatever
            // structure the JSON holds, such as a map or list.
            val properties = wisteriaProperties?.let { jsonMapper.readValue(it, Any::class.java) }

            return SVideoPlaybackInfo(videoId, info, properties)
        }
    }
}
