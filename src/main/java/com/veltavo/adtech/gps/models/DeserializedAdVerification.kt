/*
 * Holds one ad verification entry decoded with kotlinx.serialization; every property defaults to
 * null, so missing keys decode without error.
 */
package com.veltavo.adtech.gps.models

import kotlinx.serialization.Serializable

@Serializable
data class DeserializedAdVerification(
    val javaScriptResource: List<JavaScriptResource>? = null,
    val verificationParameters: String? = null,
    val vendor: String? = null
) {
    /**
     * One script resource listed under javaScriptResource; its fields are also all optional.
     */
    @Serializable
    data class JavaScriptResource(
        val value: String? = null,
        val apiFramework: String? = null,
        val browserOptional: Boolean? = null
    )
}
