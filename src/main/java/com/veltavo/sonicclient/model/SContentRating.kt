/*
 * Same code-and-system pair as the descriptor, but under the type contentRating.
 */
package com.veltavo.sonicclient.model

import com.github.jasminb.jsonapi.annotations.Type

@Type("contentRating")
data class SContentRating(
    var code: String? = null,
    var system: String? = null
) : SBaseObject()
