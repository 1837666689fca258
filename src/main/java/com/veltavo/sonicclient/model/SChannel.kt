/*
 * Maps only the channel's name attribute, null when absent; other attributes are ignored.
 */
package com.veltavo.sonicclient.model

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.github.jasminb.jsonapi.annotations.Type

/** The Sonic API's "channel" resource: the network a video airs on, by its name. */
@JsonIgnoreProperties(ignoreUnknown = true)
@Type("channel")
class SChannel : SBaseObject() {
    var name: String? = null
}
