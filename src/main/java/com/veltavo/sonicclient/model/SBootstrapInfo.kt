/*
 * JSON:API resource of type bootstrapInfo with an id, a territory-picker flag, a base API URL and
 * a realm, each with a constructor default.
 */
package com.veltavo.sonicclient.model

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.github.jasminb.jsonapi.annotations.Id
import com.github.jasminb.jsonapi.annotations.Type

@JsonIgnoreProperties(ignoreUnknown = true)
@Type("bootstrapInfo")
data class SBootstrapInfo(
    @Id
    val id: String? = null,
    val displayTerritoryPicker: Boolean = false,
    val baseApiUrl: String = "",
    val realm: String = ""
)
