/*
 * Models a marketingCollectionGroup resource holding a list of SMarketingCollection entries, a
 * grouped flag and one collection marked as initially selected.
 */
package com.veltavo.sonicclient.model.subscription.journey

import com.veltavo.sonicclient.model.SBaseObject
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.github.jasminb.jsonapi.annotations.Relationship
import com.github.jasminb.jsonapi.annotations.Type

/**
 * grouped is a nullable Boolean, so callers must handle null apart from false;
 * initiallySelectedCollection is its own relationship, not an index into collections.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@Type("marketingCollectionGroup")
data class SMarketingCollectionGroup(
    val grouped: Boolean? = null,
    @Relationship(value = "collections") val collections: List<SMarketingCollection>? = null,
    @Relationship(value = "initiallySelectedCollection") val initiallySelectedCollection: SMarketingCollection? = null
) : SBaseObject()
