/*
 * JSON:API contentDescriptor resource made of a code within a named system.
 */
package com.veltavo.sonicclient.model

import com.github.jasminb.jsonapi.annotations.Type

@Type("contentDescriptor")
data class SContentDescriptor(
    var code: String? = null,
    var system: String? = null
) : SBaseObject()
