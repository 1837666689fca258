package com.pelmera.psm.utility.model

import kotlinx.serialization.Serializable

/** Which ids the SDK resolves: with ALL_ID the advertising id is read again on every resume. */
enum class IdentityMode { ALL_ID }

/** The SDK's start settings: where the identity service is and which ids it resolves. */
data class PsmInitConfig(val identityUrl: String, val identityMode: IdentityMode)

/** The ids built from the advertising id, with the ones the identity service gave back. */
@Serializable
data class HhidAndIdResponse(
    val clAdId: String? = null,
    val hhid: String? = null,
    val wmhhid: String? = null,
    val wminid: String? = null
)

/** What is posted to the identity service. */
@Serializable
data class HouseholdIdRequest(val wmUkId: String, val hhidAndIdResponse: HhidAndIdResponse?)
