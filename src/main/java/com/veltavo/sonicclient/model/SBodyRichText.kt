/*
 * JSON:API resource of type articleBodyRichText holding rich text as HTML and as an SBlocks value.
 */
package com.veltavo.sonicclient.model

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.github.jasminb.jsonapi.annotations.Type

@JsonIgnoreProperties(ignoreUnknown = true)
@Type("articleBodyRichText")
class SBodyRichText : SBaseObject() {
    var richTextHtml: String? = null
    var richTextContent: SBlocks? = null
}
