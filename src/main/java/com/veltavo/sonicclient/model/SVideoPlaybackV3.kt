package com.veltavo.sonicclient.model

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.github.jasminb.jsonapi.annotations.Type

/** The Sonic API's "videoPlaybackInfo" resource; the client reads none of its attributes yet. */
@JsonIgnoreProperties(ignoreUnknown = true)
@Type("videoPlaybackInfo")
class SVideoPlaybackV3 : SPlaybackV3()
