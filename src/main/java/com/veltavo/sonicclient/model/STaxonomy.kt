/*
 * Maps a taxonomy node's name, null when absent; other attributes are ignored through
 * ignoreUnknown.
 */
package com.veltavo.sonicclient.model

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.github.jasminb.jsonapi.annotations.Type

/** The Sonic API's "taxonomyNode" resource (a badge, genre or category), by its name. */
@JsonIgnoreProperties(ignoreUnknown = true)
@Type("taxonomyNode")
class STaxonomy : SBaseObject() {
    var name: String? = null
}
