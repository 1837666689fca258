/*
 * Models a marketingBadge JSON:API resource with a background colour string and rich text resolved
 * through the text relationship.
 */
package com.veltavo.sonicclient.model.subscription.journey

import com.veltavo.sonicclient.model.SBaseObject
import com.veltavo.sonicclient.model.SBodyRichText
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.github.jasminb.jsonapi.annotations.Relationship
import com.github.jasminb.jsonapi.annotations.Type

/**
 * Unknown JSON properties are skipped instead of failing deserialization.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@Type("marketingBadge")
data class SMarketingBadge(
    val backgroundColor: String? = null,
    @Relationship("text") val text: SBodyRichText? = null
) : SBaseObject()
