/*
 * Width and height pair, with each value zero when omitted and unknown JSON fields ignored.
 */
package com.veltavo.sonicclient.model

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
class SSize constructor(
    val width: Int = 0,
    val height: Int = 0
)
