/*
 * JSON:API "territoryPicker" resource whose item list and suggested item come from the document's
 * relationships, not its attributes; every field defaults to null and unknown attributes are
 * ignored.
 */
package com.veltavo.sonicclient.model

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.github.jasminb.jsonapi.annotations.Id
import com.github.jasminb.jsonapi.annotations.Relationship
import com.github.jasminb.jsonapi.annotations.Type

@Type("territoryPicker")
@JsonIgnoreProperties(ignoreUnknown = true)
data class STerritoryPicker(
    @Id
    val id: String? = null,
    @Relationship("items")
    val items: List<SPickerItem>? = null,
    @Relationship("suggestedItem")
    val suggestedItem: SPickerItem? = null
)
