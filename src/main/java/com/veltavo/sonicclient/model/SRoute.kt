package com.veltavo.sonicclient.model

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.github.jasminb.jsonapi.annotations.Type

/** The Sonic API's "route" resource; the client reads none of its attributes yet. */
@JsonIgnoreProperties(ignoreUnknown = true)
@Type("route")
class SRoute : SBaseObject()
