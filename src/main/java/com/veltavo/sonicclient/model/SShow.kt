/*
 * Maps a show's name, description and alias plus its images relationship. As an SPolymorph, it can
 * stand where a relationship takes several types.
 */
package com.veltavo.sonicclient.model

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.github.jasminb.jsonapi.annotations.Relationship
import com.github.jasminb.jsonapi.annotations.Type

/** A show (series) of the catalogue. */
@JsonIgnoreProperties(ignoreUnknown = true)
@Type("show")
class SShow : SBaseObject(), SPolymorph {
    var name: String? = null
    var description: String? = null
    var alias: String? = null
    @Relationship("images")
    var images: List<SImage>? = null
}
