/*
 * JSON:API collection resource whose attributes, relationships and meta block are filled by the
 * jsonapi converter. Pagination and recommendations are not stored in their own fields; they are
 * read from and written to collectionMeta. The getters return null and the setters do nothing
 * while that meta is absent.
 */
package com.veltavo.sonicclient.model

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.github.jasminb.jsonapi.RelType
import com.github.jasminb.jsonapi.annotations.Meta
import com.github.jasminb.jsonapi.annotations.Relationship
import com.github.jasminb.jsonapi.annotations.Type

@JsonIgnoreProperties(ignoreUnknown = true)
@Type("collection")
class SCollection : SCollectionBase(), SPolymorph {
    @Relationship("cmpBrandLogoCTV")
    var cmpBrandLogoCTV: SImage? = null
        /**
         * Readable from outside but assignable only inside this class or by the JSON:API mapping.
         */
        private set
    @Relationship("cmpBrandLogoMobile")
    var cmpBrandLogoMobile: SImage? = null
        private set
    var title: String? = null
    var description: String? = null
    var alias: String? = null
    var state: String? = null
    var pageMetadataDescription: String? = null
    @Relationship(value = "items")
    var items: List<SCollectionItem>? = null
    var kind: String? = null
    /**
     * Receives the resource's meta object, which backs pagination and recommendations below.
     */
    @Meta
    var collectionMeta: SCollectionMeta? = null
    var component: SComponent? = null
    @Relationship("cmpContextLink")
    var link: SLink? = null
    /**
     * Uses the relationship's related link, rather than the default self link, to find the
     * referring items.
     */
    @Relationship(value = "referrers", relType = RelType.RELATED)
    var data: List<SCollectionItem>? = null
    @Relationship("cmpContextNetworkSelector")
    var selector: SCollection? = null
    var async: Boolean? = null
    var name: String? = null
    var listCollection: Boolean? = null

    override var pagination: SPagination?
        get() = collectionMeta?.pagination
        set(value) {
            // With collectionMeta null the assignment is dropped, so reading pagination right
            // after still gives null.
            collectionMeta?.pagination = value
        }

    override var recommendations: SCollectionRecommendations?
        get() = collectionMeta?.recommendations
        set(value) {
            // Same rule as pagination: without a meta object, set recommendations are lost.
            collectionMeta?.recommendations = value
        }
}
