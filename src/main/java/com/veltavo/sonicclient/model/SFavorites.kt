package com.veltavo.sonicclient.model

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.github.jasminb.jsonapi.annotations.Type

/** The Sonic API's "favorites" resource; the client reads none of its attributes yet. */
@JsonIgnoreProperties(ignoreUnknown = true)
@Type("favorites")
class SFavorites : SBaseObject()
