/*
 * JSON:API "user" resource naming the profile to select, with an optional PIN that defaults to
 * null; unknown attributes are ignored.
 */
package com.veltavo.sonicclient.model

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.github.jasminb.jsonapi.annotations.Id
import com.github.jasminb.jsonapi.annotations.Type

@JsonIgnoreProperties(ignoreUnknown = true)
@Type("user")
data class SSwitchProfile(
    @Id
    val id: String,
    val selectedProfileId: String,
    val profilePin: String? = null
)
