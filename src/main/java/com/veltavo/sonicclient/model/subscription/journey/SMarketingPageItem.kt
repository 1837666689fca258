/*
 * Maps a marketingPageItem JSON:API resource that holds up to three related objects: rich text, a
 * marketing collection group and a call to action.
 */
package com.veltavo.sonicclient.model.subscription.journey

import com.veltavo.sonicclient.model.SBaseObject
import com.veltavo.sonicclient.model.SBodyRichText
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.github.jasminb.jsonapi.annotations.Relationship
import com.github.jasminb.jsonapi.annotations.Type

/**
 * Every field defaults to null, so an item may carry any subset of the three relationships, and
 * unknown attributes are skipped rather than failing the parse.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@Type("marketingPageItem")
data class SMarketingPageItem(
    @field:Relationship("text")
    val text: SBodyRichText? = null,
    @field:Relationship("marketingCollectionGroup")
    val marketingCollectionGroup: SMarketingCollectionGroup? = null,
    @field:Relationship("cta")
    val cta: SMarketingCallToAction? = null
) : SBaseObject()
