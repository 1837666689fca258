package com.veltavo.sonicclient.model

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

/** An attribute object of the Sonic API; the client reads none of its fields yet. */
@JsonIgnoreProperties(ignoreUnknown = true)
class SStreamInfo
