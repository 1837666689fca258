/*
 * Declares a suspend Retrofit call that posts a HouseholdIdRequest and returns the whole Response,
 * so the caller checks the status and body itself.
 */
package com.pelmera.psm.identity.api

import com.pelmera.psm.utility.model.HhidAndIdResponse
import com.pelmera.psm.utility.model.HouseholdIdRequest
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST

/** The identity service: the household id is posted to its URL itself. */
interface IdentityApi {
    @POST(".")
    suspend fun postHouseHoldId(@Body request: HouseholdIdRequest): Response<HhidAndIdResponse>
}
