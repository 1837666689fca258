/*
 * Maps a marketingRoute resource that ties a path string and a canonical flag to a related
 * marketing page.
 */
package com.veltavo.sonicclient.model.subscription.journey

import com.veltavo.sonicclient.model.SBaseObject
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.github.jasminb.jsonapi.annotations.Relationship
import com.github.jasminb.jsonapi.annotations.Type

/**
 * Path and canonical are plain attributes; only page is resolved as a relationship.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@Type("marketingRoute")
data class SMarketingRoute(
    val path: String? = null,
    val canonical: Boolean? = null,
    @field:Relationship("page")
    val page: SMarketingPage? = null
) : SBaseObject()
