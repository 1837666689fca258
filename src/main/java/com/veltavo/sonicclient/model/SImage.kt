/*
 * JSON:API image resource with display text, kind, alias, width and height, a source, and a nested
 * crop center point. Every field is nullable, and both classes ignore unknown JSON fields.
 */
package com.veltavo.sonicclient.model

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.github.jasminb.jsonapi.annotations.Type

@Type("image")
@JsonIgnoreProperties(ignoreUnknown = true)
class SImage : SBaseObject() {
    var accessibilityTitle: String? = null
    var cropCenter: SCropCenter? = null
    var description: String? = null
    var kind: String? = null
    var alias: String? = null
    var height: Int? = null
    var name: String? = null
    var title: String? = null
    var width: Int? = null
    var src: String? = null

    @JsonIgnoreProperties(ignoreUnknown = true)
    class SCropCenter {
        var x: Int? = null
        var y: Int? = null
    }
}
