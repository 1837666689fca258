/*
 * Models a marketingCollectionItem resource that only wraps the planCard relationship, linking a
 * collection entry to its SPlanCard.
 */
package com.veltavo.sonicclient.model.subscription.journey

import com.veltavo.sonicclient.model.SBaseObject
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.github.jasminb.jsonapi.annotations.Relationship
import com.github.jasminb.jsonapi.annotations.Type

/**
 * With no planCard relationship, planCard stays null.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@Type("marketingCollectionItem")
data class SMarketingCollectionItem(
    @Relationship("planCard") val planCard: SPlanCard? = null
) : SBaseObject()
