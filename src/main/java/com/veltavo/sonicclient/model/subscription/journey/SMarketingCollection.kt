/*
 * Models a marketingCollection resource with title and alias as plain attributes, and items and
 * badge resolved from JSON:API relationships.
 */
package com.veltavo.sonicclient.model.subscription.journey

import com.veltavo.sonicclient.model.SBaseObject
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.github.jasminb.jsonapi.annotations.Relationship
import com.github.jasminb.jsonapi.annotations.Type

/**
 * Each item points at a plan card, and a missing relationship leaves its field null.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@Type("marketingCollection")
data class SMarketingCollection(
    val title: String? = null,
    val alias: String? = null,
    @Relationship(value = "items") val items: List<SMarketingCollectionItem>? = null,
    @Relationship(value = "badge") val badge: SMarketingBadge? = null
) : SBaseObject()
