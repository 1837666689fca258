package com.veltavo.sonicclient.model.subscription.journey

import com.veltavo.sonicclient.model.SBaseObject
import com.fasterxml.jackson.annotation.JsonIgnoreProperties as p
import com.github.jasminb.jsonapi.annotations.Relationship as d
import com.github.jasminb.jsonapi.annotations.Type as g

/**
 * This class holds one optional planCard. An item built with no arguments carries no plan at all.
 */
@p(ignoreUnknown = true)
@g("marketingCollectionItem")
data class SMarketingCollectionItem(
    @d("planCard") val planCard: SPlanCard? = null
) : SBaseObject()
