/*
 * Retrofit endpoint that POSTs a decisions request and returns the response body as an untyped
 * Gson JsonObject.
 */
package com.veltavo.sonicclient.apis

import com.veltavo.sonicclient.model.SLabsDecisionsRequest
import com.google.gson.JsonObject
import retrofit2.http.Body
import retrofit2.http.POST

interface LabsAPI {

    @POST("/labs/api/v1/feature-flags/decisions")
    suspend fun getFlagsDecisions(@Body body: SLabsDecisionsRequest): JsonObject
}
