/*
 * Maps an item's relationships: the converter fills whichever of collection, show, video, link or
 * article the document names, and leaves the rest null, so a reader checks each one.
 */
package com.veltavo.sonicclient.model

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.github.jasminb.jsonapi.annotations.Relationship
import com.github.jasminb.jsonapi.annotations.Type

/** An item of a page or collection: it points at one piece of content. */
@JsonIgnoreProperties(ignoreUnknown = true)
@Type("collectionItem")
class SCollectionItem : SBaseObject() {
    @Relationship("collection")
    var collection: SCollection? = null
    @Relationship("show")
    var show: SShow? = null
    @Relationship("video")
    var video: SVideo? = null
    @Relationship("link")
    var link: SLink? = null
    @Relationship("article")
    var article: SArticle? = null
}
