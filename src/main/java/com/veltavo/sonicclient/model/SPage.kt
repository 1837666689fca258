/*
 * Maps a page's title and alias, and through the items relationship its collection items; each is
 * null when the document omits it.
 */
package com.veltavo.sonicclient.model

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.github.jasminb.jsonapi.annotations.Relationship
import com.github.jasminb.jsonapi.annotations.Type

/** A page of the CMS: its items each hold one collection, shown as one component. */
@JsonIgnoreProperties(ignoreUnknown = true)
@Type("page")
class SPage : SBaseObject() {
    var title: String? = null
    var alias: String? = null
    @Relationship("items")
    var items: List<SCollectionItem>? = null
}
