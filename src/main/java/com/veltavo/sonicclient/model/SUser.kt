/*
 * Mutable JSON:API "user" resource built on SBaseObject and filled field by field during
 * deserialization; booleans default to false, other fields to null, and unknown attributes are
 * skipped.
 */
package com.veltavo.sonicclient.model

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty
import com.github.jasminb.jsonapi.annotations.Type

@Type("user")
@JsonIgnoreProperties(ignoreUnknown = true)
class SUser : SBaseObject() {
    var anonymous: Boolean = false
    var clientTranslationLanguageTags: List<String>? = null
    var currentLocationSovereignTerritory: String? = null
    var currentLocationTerritory: String? = null
    var currentlyLocatedInEU: Boolean = false
    var firstName: String? = null
    /**
     * Mapped to and from the JSON name derivedLanguageTags rather than languages.
     */
    @JsonProperty("derivedLanguageTags")
    var languages: List<String>? = null
    var lastName: String? = null
    var packages: List<String>? = null
    var products: List<String>? = null
    var realm: String? = null
    var selectedProfileId: String? = null
    var username: String? = null
    var verifiedHomeTerritory: String? = null
}
