/*
 * Models nested ad verification data for kotlinx.serialization: wrapper entries hold
 * verifications, and each verification holds a vendor and its resources. Every property has a
 * default, so missing keys decode to null, empty lists or empty strings.
 */
package com.veltavo.adtech.verizon.ping.repository.vendormodels

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A serializable ad extension object holding ad verification metadata.
 */
@Serializable
data class DeserializedAdExtension(

    @SerialName("AdVerifications")
    val wrapperAdVerifications: List<WrapperAdVerification>? = null
) {
    /**
     * This level and the outer one both read the "AdVerifications" key, so that key nests twice.
     */
    @Serializable
    data class WrapperAdVerification(
        @SerialName("AdVerifications")
        val adVerifications: List<AdVerification> = emptyList()
    )

    /**
     * "vendor" has no SerialName, so it maps to the lowercase key, while the singular
     * "Verification" key holds a list.
     */
    @Serializable
    data class AdVerification(
        val vendor: String = "",
        @SerialName("Verification")
        val verifications: List<Verification> = emptyList()
    ) {
        /**
         * Either string may be absent and stay null.
         */
        @Serializable
        data class Verification(
            @SerialName("JavaScriptResource")
            val javascriptResource: String? = null,
            @SerialName("VerificationParameters")
            val verificationParameters: String? = null
        )
    }
}
