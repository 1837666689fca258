/*
 * Maps a planCard resource: the display pieces of one subscription plan offer, with rich texts, a
 * price and attributes as related objects, plus the price plan and analytics data.
 */
package com.veltavo.sonicclient.model.subscription.journey

import com.veltavo.sonicclient.model.SBaseObject
import com.veltavo.sonicclient.model.SBodyRichText
import com.veltavo.sonicclient.model.SPricePlan
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.github.jasminb.jsonapi.annotations.Relationship
import com.github.jasminb.jsonapi.annotations.Type

/**
 * Only analyticsData is read as an inline attribute; every other field is a relationship, and all
 * fields default to null, so a card may omit any of its texts, its price or its attributes list.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@Type("planCard")
data class SPlanCard(
    val analyticsData: SAnalyticsData? = null,
    @field:Relationship("productName")
    val productName: SBodyRichText? = null,
    @field:Relationship("price")
    val price: SPrice? = null,
    @field:Relationship("promotionText")
    val promotionText: SBodyRichText? = null,
    @field:Relationship("freeTrialText")
    val freeTrialText: SBodyRichText? = null,
    @field:Relationship("legalText")
    val legalText: SBodyRichText? = null,
    @field:Relationship("productAttributes")
    val productAttributes: List<SProductAttributes>? = null,
    @field:Relationship("pricePlan")
    val pricePlan: SPricePlan? = null,
) : SBaseObject()
