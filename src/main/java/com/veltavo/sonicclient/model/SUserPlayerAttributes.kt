/*
 * JSON:API "userCustomAttributes" resource holding an optional audio track language.
 */
package com.veltavo.sonicclient.model

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.github.jasminb.jsonapi.annotations.Type

@Type("userCustomAttributes")
@JsonIgnoreProperties(ignoreUnknown = true)
data class SUserPlayerAttributes(
    val audioTrackLanguage: String? = null
) : SBaseObject() {

    /**
     * Sets the resource id to "player" at construction, so locally built instances need no id of
     * their own.
     */
    init {
        setId("player")
    }
}
