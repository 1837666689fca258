package com.veltavo.sonicclient.model.subscription.journey

import com.veltavo.sonicclient.model.SBaseObject
import com.fasterxml.jackson.annotation.JsonIgnoreProperties as p
import com.github.jasminb.jsonapi.annotations.Relationship as d
import com.github.jasminb.jsonapi.annotations.Type as g

/**
 * The annotation value "subtitle" differs in case from the property name subTitle, so keep the
 * string as is when renaming. Every part, including both lists, may be null.
 */
@p(ignoreUnknown = true)
@g("marketingPage")
data class SMarketingPage(
    @d("title") val title: SMarketingPageItem? = null,
    @d("subtitle") val subTitle: SMarketingPageItem? = null,
    @d("sections") val sections: List<SMarketingPageSection>? = null,
    @d("footer") val footer: SMarketingPageItem? = null,
    @d("ctas") val ctas: List<SMarketingPageItem>? = null
) : SBaseObject()
