/*
 * Models a marketingCallToAction JSON:API resource with three optional strings (text, variant and
 * code), each null when absent.
 */
package com.veltavo.sonicclient.model.subscription.journey

import com.veltavo.sonicclient.model.SBaseObject
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.github.jasminb.jsonapi.annotations.Type

@JsonIgnoreProperties(ignoreUnknown = true)
@Type("marketingCallToAction")
data class SMarketingCallToAction(
    val text: String? = null,
    val variant: String? = null,
    val code: String? = null
) : SBaseObject()
