/*
 * Returns the very mapper ObjectMapperProvider holds, so both names share one configuration.
 */
package com.veltavo.sonicclient

import com.fasterxml.jackson.databind.ObjectMapper

/** The client's shared mapper, under the name the playback-info models read it by. */
object JsonMapperHolder {
    fun jsonMapper(): ObjectMapper = ObjectMapperProvider.provide()
}
