/*
 * Maps a price resource that splits a displayed price into amount, period and currency rich-text
 * parts, with a format string as a plain attribute.
 */
package com.veltavo.sonicclient.model.subscription.journey

import com.veltavo.sonicclient.model.SBaseObject
import com.veltavo.sonicclient.model.SBodyRichText
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.github.jasminb.jsonapi.annotations.Relationship
import com.github.jasminb.jsonapi.annotations.Type

/**
 * The format string is kept as received; nothing here combines it with the three parts.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@Type("price")
data class SPrice(
    val format: String? = null,
    @field:Relationship("amount")
    val amount: SBodyRichText? = null,
    @field:Relationship("period")
    val period: SBodyRichText? = null,
    @field:Relationship("currency")
    val currency: SBodyRichText? = null,
) : SBaseObject()
