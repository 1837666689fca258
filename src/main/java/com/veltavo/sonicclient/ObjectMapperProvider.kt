/*
 * Builds one mapper on first use that skips unknown JSON properties instead of failing, and
 * returns that same mapper on every call.
 */
package com.veltavo.sonicclient

import com.fasterxml.jackson.databind.DeserializationFeature
import com.fasterxml.jackson.databind.ObjectMapper

/** The Jackson mapper the Sonic client reads and writes its JSON with. */
object ObjectMapperProvider {
    private val mapper: ObjectMapper by lazy {
        ObjectMapper().configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
    }

    fun provide(): ObjectMapper = mapper
}
