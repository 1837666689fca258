/*
 * JSON:API "userEntitlementsSummary" resource built on SBaseObject; both flags default to false
 * and adStrategies to an empty list, so absent attributes leave no nulls.
 */
package com.veltavo.sonicclient.model

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.github.jasminb.jsonapi.annotations.Type

@Type("userEntitlementsSummary")
@JsonIgnoreProperties(ignoreUnknown = true)
class SUserEntitlementsSummary : SBaseObject() {
    var hasActiveAcquiredCapabilities: Boolean = false
    var hasExpiredAcquiredCapabilities: Boolean = false
    var adStrategies: List<String> = listOf()
}
