/*
 * Immutable JSON:API resource that groups restriction levels. The default level and the full list
 * are both relationships to contentRestrictionLevel resources, and the list defaults to empty
 * rather than null.
 */
package com.veltavo.sonicclient.model

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.github.jasminb.jsonapi.annotations.Id
import com.github.jasminb.jsonapi.annotations.Relationship
import com.github.jasminb.jsonapi.annotations.Type

@Type("contentRestrictionLevels")
@JsonIgnoreProperties(ignoreUnknown = true)
data class SContentRestrictionLevels(
    @Id
    val id: String? = null,
    @Relationship("defaultContentRestrictionLevel")
    val defaultContentRestrictionLevel: SContentRestrictionLevel? = null,
    @Relationship("contentRestrictionLevels")
    val contentRestrictionLevels: List<SContentRestrictionLevel> = listOf(),
)
