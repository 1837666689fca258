/*
 * Describes a partial update of a user's audio and text language settings, sent as a JSON:API
 * resource of type userCustomAttributes; null fields are left out of the JSON, so only values that
 * are set get written.
 */
package com.veltavo.sonicclient.model

import com.fasterxml.jackson.annotation.JsonInclude
import com.github.jasminb.jsonapi.annotations.Type

@JsonInclude(JsonInclude.Include.NON_NULL)
@Type(value = "userCustomAttributes")
class SUserPlayerAttributesV2Update(
        val audio: Audio? = null,
        val text: Text? = null
) : SBaseObject() {
    @JsonInclude(JsonInclude.Include.NON_NULL)
    data class Audio(
            val language: String? = null
    )

    @JsonInclude(JsonInclude.Include.NON_NULL)
    data class Text(
            val language: String? = null,
            val visible: Boolean? = null,
            val kind: String? = null
    )
}
