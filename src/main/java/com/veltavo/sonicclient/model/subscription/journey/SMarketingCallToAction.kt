package com.veltavo.sonicclient.model.subscription.journey

import com.veltavo.sonicclient.model.SBaseObject
import com.fasterxml.jackson.annotation.JsonIgnoreProperties as p
import com.github.jasminb.jsonapi.annotations.Type as g

/**
 * All three fields are plain nullable strings, and nothing here restricts variant or code to known
 * values.
 */
@p(ignoreUnknown = true)
@g("marketingCallToAction")
data class SMarketingCallToAction(
    val text: String? = null,
    val variant: String? = null,
    val code: String? = null
) : SBaseObject()
