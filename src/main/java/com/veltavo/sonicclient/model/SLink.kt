/*
 * Maps a JSON:API resource of type link onto nullable fields, and unknown attributes are ignored
 * during parsing. Images, linked content and linked content routes arrive as relationships. The
 * meta field holds the relationship meta of linkedContent, not resource-level meta.
 */
package com.veltavo.sonicclient.model

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty
import com.github.jasminb.jsonapi.annotations.RelationshipMeta
import com.github.jasminb.jsonapi.annotations.Relationship
import com.github.jasminb.jsonapi.annotations.Type

@JsonIgnoreProperties(ignoreUnknown = true)
@Type("link")
class SLink() : SBaseObject(), SPolymorph {
    var name: String? = null
    var description: String? = null
    var state: String? = null
    var href: String? = null
    var title: String? = null
    var kind: String? = null
    /**
     * Pins the JSON key to isFavorite so the is-prefix is kept as written.
     */
    @JsonProperty("isFavorite")
    var isFavorite: Boolean? = null
    @Relationship("images")
    var images: List<SImage>? = null
    @Relationship("linkedContent")
    var linkedContent: SPolymorph? = null
    @RelationshipMeta("linkedContent")
    var meta: Map<String, Any>? = null
    var alias: String? = null
    @Relationship("linkedContentRoutes")
    var linkedContentRoutes: List<SRoute>? = null

    /**
     * Leaves out meta and alias, so two links that differ only there print the same.
     */
    override fun toString(): String {
        return "SLink(name=$name, description=$description, state=$state, href=$href, title=$title, kind=$kind, isFavorite=$isFavorite, images=${images}, linkedContent=${linkedContent}, linkedContentRoutes=${linkedContentRoutes})"
    }
}
