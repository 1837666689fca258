/*
 * Maps a productAttribute resource that pairs a kind string with related rich text; SPlanCard
 * holds a list of these.
 */
package com.veltavo.sonicclient.model.subscription.journey

import com.veltavo.sonicclient.model.SBaseObject
import com.veltavo.sonicclient.model.SBodyRichText
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.github.jasminb.jsonapi.annotations.Relationship
import com.github.jasminb.jsonapi.annotations.Type

/**
 * The resource type string, not the class name, selects this class on parse, so the singular type
 * name and the plural class name need not match.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@Type("productAttribute")
data class SProductAttributes(
    val kind: String? = null,
    @field:Relationship("text")
    val text: SBodyRichText? = null,
) : SBaseObject()
