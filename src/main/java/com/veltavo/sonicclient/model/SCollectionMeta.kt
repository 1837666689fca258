/*
 * Holds collection metadata, with pagination exposed as a view over the three flat items fields
 * instead of a stored value.
 */
package com.veltavo.sonicclient.model

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
class SCollectionMeta {
    var pagination: SPagination?
        get() = SPagination(itemsCurrentPage, itemsPageSize, itemsTotalPages)
        set(value) {
            // Assigning null is ignored, so the earlier page values stay in place.
            value?.let {
                itemsCurrentPage = it.currentPage
                itemsPageSize = it.pageSize
                itemsTotalPages = it.totalPages
            }
        }
    var recommendations: SCollectionRecommendations? = null
    var itemsPageSize: Int? = null
    var itemsTotalPages: Int? = null
    var itemsCurrentPage: Int? = null
}
