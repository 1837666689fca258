/*
 * JSON:API "tvlisting" resource whose required attributes are held in an STvListingItem.
 */
package com.veltavo.sonicclient.model

import com.github.jasminb.jsonapi.annotations.Type

@Type("tvlisting")
data class STvListing(
    val type: String,
    val id: String,
    val attributes: STvListingItem
)
