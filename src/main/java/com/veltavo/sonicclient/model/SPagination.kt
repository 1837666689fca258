/*
 * Maps the items-prefixed paging keys of a JSON block onto shorter nullable properties, and
 * ignores unknown keys.
 */
package com.veltavo.sonicclient.model

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
data class SPagination(
    @JsonProperty("itemsCurrentPage")
    var currentPage: Int? = null,
    @JsonProperty("itemsPageSize")
    var pageSize: Int? = null,
    @JsonProperty("itemsTotalPages")
    var totalPages: Int? = null
)
