package com.veltavo.sonicclient.model.subscription.journey

import com.veltavo.sonicclient.model.SBaseObject
import com.veltavo.sonicclient.model.SBodyRichText
import com.fasterxml.jackson.annotation.JsonIgnoreProperties as p
import com.github.jasminb.jsonapi.annotations.Relationship as d
import com.github.jasminb.jsonapi.annotations.Type as g

/**
 * Both fields may be null, and backgroundColor stays a raw string, so callers must cope with
 * whatever format arrives.
 */
@p(ignoreUnknown = true)
@g("marketingBadge")
data class SMarketingBadge(
    val backgroundColor: String? = null,
    @d("text") val text: SBodyRichText? = null
) : SBaseObject()
