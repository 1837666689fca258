package com.veltavo.sonicclient.model.subscription.journey

import com.veltavo.sonicclient.model.SBaseObject
import com.fasterxml.jackson.annotation.JsonIgnoreProperties as p
import com.github.jasminb.jsonapi.annotations.Relationship as d
import com.github.jasminb.jsonapi.annotations.Type as g

/**
 * Both items and badge default to null. A null items list differs from an empty one, so callers
 * should check both cases.
 */
@p(ignoreUnknown = true)
@g("marketingCollection")
data class SMarketingCollection(
    val title: String? = null,
    val alias: String? = null,
    @d(value = "items") val items: List<SMarketingCollectionItem>? = null,
    @d(value = "badge") val badge: SMarketingBadge? = null
) : SBaseObject()
