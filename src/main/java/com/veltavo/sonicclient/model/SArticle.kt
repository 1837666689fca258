/*
 * Maps the article's attributes by their field names; each field stays null when the document
 * leaves it out, and unnamed attributes are ignored.
 */
package com.veltavo.sonicclient.model

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.github.jasminb.jsonapi.annotations.Type

/** The Sonic API's "article" resource: its title and body, as text and (decorated) as HTML. */
@JsonIgnoreProperties(ignoreUnknown = true)
@Type("article")
class SArticle : SBaseObject() {
    var title: String? = null
    var body: String? = null
    var articleBodyRichText: SBodyRichText? = null
}
