/*
 * Downloads the remote config on the calling thread, blocking until it arrives, then caches it in
 * a BehaviorSubject and records its branchio flag. The getters read that cache and return null
 * until load has succeeded once.
 */
package com.veltavo.tve.domain.usecases

import com.veltavo.tve.data.model.CustomConfig
import com.veltavo.tve.data.model.EventsConfig
import com.veltavo.tve.data.model.FeaturesConfig
import com.veltavo.tve.data.model.SSOGauthTokenRefresh
import com.veltavo.tve.data.repositories.SplashScreenSharedPreferences
import com.google.gson.Gson
import com.google.gson.JsonParser
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.IOException

/** The app's remote config (Sonic `cms/configs/{name}`), fetched once a session exists. */
class GetConfigUseCase(
    private val client: OkHttpClient,
    private val splashScreenSharedPreferences: SplashScreenSharedPreferences
) {
    private val config = BehaviorSubject.create<CustomConfig>()

    /** Fetches the config [name] from [baseUrl] with the session [token] and publishes it. */
    @Throws(IOException::class)
    fun load(baseUrl: String, name: String, token: String): CustomConfig {
        val request = Request.Builder().url("$baseUrl/cms/configs/$name")
            .header("Authorization", "Bearer $token").build()
        // execute runs synchronously, so load must not be called on the main thread. use closes
        // the response even when an exception escapes.
        val loaded = client.newCall(request).execute().use { response ->
            if (!response.isSuccessful) throw IOException("config: HTTP ${response.code}")
            // The body is read as data.attributes.config; if any level is missing, an exception
            // propagates to the caller.
            val attributes = JsonParser.parseString(response.body!!.string()).asJsonObject
                .getAsJsonObject("data").getAsJsonObject("attributes")
            Gson().fromJson(attributes.get("config"), CustomConfig::class.java) ?: CustomConfig()
        }
        // Any config without this flag set to true, including one with no features block, stores
        // false.
        splashScreenSharedPreferences.setEnabled(loaded.features?.branchio?.enabled == true)
        config.onNext(loaded)
        return loaded
    }

    fun execute(): CustomConfig? = config.value

    fun getEventsConfig(): EventsConfig? = execute()?.events

    fun getFeaturesConfig(): FeaturesConfig? = execute()?.features

    fun fetchRefreshToken(): SSOGauthTokenRefresh? = execute()?.ssoGauthTokenRefresh

    /**
     * Replays the latest config, then every later load.
     */
    fun observeConfig(): Observable<CustomConfig> = config

    /** Emits once, when the first config has loaded. */
    fun observeConfigLoaded(): Observable<Unit> = config.take(1).map { }
}
