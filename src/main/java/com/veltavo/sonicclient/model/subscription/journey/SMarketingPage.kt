/*
 * Models a marketingPage resource built entirely from relationships: title, subtitle and footer
 * are single SMarketingPageItem objects, sections is a list of SMarketingPageSection, and ctas is
 * a list of page items.
 */
package com.veltavo.sonicclient.model.subscription.journey

import com.veltavo.sonicclient.model.SBaseObject
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.github.jasminb.jsonapi.annotations.Relationship
import com.github.jasminb.jsonapi.annotations.Type

/**
 * The JSON relationship subtitle maps to the Kotlin property subTitle.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@Type("marketingPage")
data class SMarketingPage(
    @Relationship("title") val title: SMarketingPageItem? = null,
    @Relationship("subtitle") val subTitle: SMarketingPageItem? = null,
    @Relationship("sections") val sections: List<SMarketingPageSection>? = null,
    @Relationship("footer") val footer: SMarketingPageItem? = null,
    @Relationship("ctas") val ctas: List<SMarketingPageItem>? = null
) : SBaseObject()
