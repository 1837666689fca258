/*
 * Builds one Retrofit per ApiFactory at construction, with an RxJava 2 call adapter so services
 * can return Single or Observable, and the shared lenient JSON converter. The three getters return
 * that same instance.
 */
package com.veltavo.adtech.common.network

import com.veltavo.scigo.Backend
import kotlinx.serialization.json.Json
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.kotlinx.serialization.asConverterFactory

/**
 * The Retrofit the ad-tech repositories call through. Their calls name the whole address they are
 * given; the base URL only completes a relative one.
 */
class ApiFactory(
    baseUrl: String = Backend.url(DEFAULT_BASE_URL),
    client: OkHttpClient = OkHttpClient()
) {
    /**
     * baseUrl throws IllegalArgumentException unless the URL's path ends in a slash; the default
     * client is a new OkHttpClient per factory.
     */
    private val retrofit: Retrofit = Retrofit.Builder()
        .baseUrl(baseUrl)
        .client(client)
        .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
        .addConverterFactory(json.asConverterFactory("application/json".toMediaType()))
        .build()

    fun getRetrofit(): Retrofit = retrofit

    fun retrofit(): Retrofit = retrofit

    fun createRetrofit(): Retrofit = retrofit

    companion object {
        const val DEFAULT_BASE_URL = "https://adtech.api.example/"

        /** Vendors add fields over time: the models keep only what they read. */
        val json = Json { ignoreUnknownKeys = true }
    }
}
