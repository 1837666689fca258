/*
 * Declares Retrofit calls that fetch and upload stats at a full URL supplied with each call. Each
 * returns the raw response body as an RxJava Single.
 */
package com.veltavo.mux.network

import io.reactivex.Single
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Url

interface APIService {
    @GET
    fun getStats(@Url url: String?): Single<ResponseBody>

    @Headers("Content-Encoding: gzip", "Content-Type: application/json")
    @POST
    fun saveStats(@Url url: String?, @Body requestBody: RequestBody?): Single<ResponseBody>
}
