/*
 * JSON:API "userCustomAttributes" resource, the same type as SUserPlayerAttributes, grouping
 * player preferences into optional nested audio and text objects.
 */
package com.veltavo.sonicclient.model

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.github.jasminb.jsonapi.annotations.Type

@Type("userCustomAttributes")
@JsonIgnoreProperties(ignoreUnknown = true)
data class SUserPlayerAttributesV2(
    val audio: Audio? = null,
    val text: Text? = null
): SBaseObject() {

    /**
     * Text track preferences: language, whether the track is shown, and its kind, each null when
     * absent.
     */
    data class Text(
        val language: String? = null,
        val visible: Boolean? = null,
        val kind: String? = null,
    )

    data class Audio(
        val language: String? = null,
    )
}
