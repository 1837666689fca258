/*
 * Maps a marketingPageSection resource whose only content is an ordered list of related page
 * items.
 */
package com.veltavo.sonicclient.model.subscription.journey

import com.veltavo.sonicclient.model.SBaseObject
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.github.jasminb.jsonapi.annotations.Relationship
import com.github.jasminb.jsonapi.annotations.Type

/**
 * Callers must handle a null items list as well as an empty one.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@Type("marketingPageSection")
data class SMarketingPageSection(
    @field:Relationship("items")
    val items: List<SMarketingPageItem>? = null,
) : SBaseObject()
