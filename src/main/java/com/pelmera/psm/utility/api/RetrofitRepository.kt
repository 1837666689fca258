/*
 * Caches one Retrofit per URL, all sharing ApiFactory's JSON converter; a repeated URL returns the
 * same instance.
 */
package com.pelmera.psm.utility.api

import com.veltavo.adtech.common.network.ApiFactory
import com.veltavo.scigo.Backend
import okhttp3.MediaType.Companion.toMediaType
import retrofit2.Retrofit
import retrofit2.converter.kotlinx.serialization.asConverterFactory

/** Makes the Retrofit for a service's URL (through the backend setting), once per URL. */
class RetrofitRepository {
    private val retrofits = mutableMapOf<String, Retrofit>()

    @Synchronized
    fun getRetrofit(url: String): Retrofit = retrofits.getOrPut(url) {
        // Retrofit rejects a base URL not ending in a slash, so one is added; a relative "." then
        // resolves to that URL.
        val base = Backend.url(url).let { if (it.endsWith("/")) it else "$it/" }
        Retrofit.Builder()
            .baseUrl(base)
            .addConverterFactory(ApiFactory.json.asConverterFactory("application/json".toMediaType()))
            .build()
    }
}
