package com.veltavo.sonicclient.model.subscription.journey

import com.veltavo.sonicclient.model.SBaseObject
import com.fasterxml.jackson.annotation.JsonIgnoreProperties as p
import com.github.jasminb.jsonapi.annotations.Relationship as d
import com.github.jasminb.jsonapi.annotations.Type as g

/**
 * The grouped field is a nullable Boolean, so null is a third state. initiallySelectedCollection
 * is held separately, and nothing here requires it to appear in collections.
 */
@p(ignoreUnknown = true)
@g("marketingCollectionGroup")
data class SMarketingCollectionGroup(
    val grouped: Boolean? = null,
    @d(value = "collections") val collections: List<SMarketingCollection>? = null,
    @d(value = "initiallySelectedCollection") val initiallySelectedCollection: SMarketingCollection? = null
) : SBaseObject()
