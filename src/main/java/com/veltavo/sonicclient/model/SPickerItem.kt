/*
 * Immutable JSON:API pickerItem resource whose id may be null, while the three string fields fall
 * back to empty and unknown attributes are ignored.
 */
package com.veltavo.sonicclient.model

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.github.jasminb.jsonapi.annotations.Id
import com.github.jasminb.jsonapi.annotations.Type

@JsonIgnoreProperties(ignoreUnknown = true)
@Type("pickerItem")
data class SPickerItem(
        @Id val id: String? = null,
        val baseApiUrl: String = "",
        val mainTerritoryCode: String = "",
        val realm: String = ""
)
