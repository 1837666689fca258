/*
 * Binds storage, the connectivity service, a shared OkHttp client and the Retrofit Sonic API. The
 * API's client adds an interceptor that attaches the session token and can redirect calls to a
 * server chosen in the debug settings. Its converter parses JSON:API documents into the listed
 * model classes.
 */
package com.veltavo.tve.di.modules

import android.content.Context
import android.net.ConnectivityManager
import com.github.jasminb.jsonapi.DeserializationFeature
import com.github.jasminb.jsonapi.ResourceConverter
import com.github.jasminb.jsonapi.retrofit.JSONAPIConverterFactory
import com.veltavo.luna.LunaManager
import com.veltavo.luna.presentation.debug.DebugViewModel
import com.veltavo.scigo.Backend
import com.veltavo.sonicclient.ObjectMapperProvider
import com.veltavo.sonicclient.apis.SonicAPI
import com.veltavo.sonicclient.model.SCollection
import com.veltavo.sonicclient.model.SCollectionItem
import com.veltavo.sonicclient.model.SImage
import com.veltavo.sonicclient.model.SLink
import com.veltavo.sonicclient.model.SChannelPlayback
import com.veltavo.sonicclient.model.SPage
import com.veltavo.sonicclient.model.SPlayback
import com.veltavo.sonicclient.model.SShow
import com.veltavo.sonicclient.model.SVideo
import com.veltavo.tve.data.repositories.EventsSharedPreferences
import com.veltavo.tve.data.repositories.SplashScreenSharedPreferences
import okhttp3.OkHttpClient
import org.koin.android.ext.koin.androidContext
import org.koin.dsl.module
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import java.util.concurrent.TimeUnit

/** Storage and the network clients. */
object DataModule {
    /** The Sonic API's host: the one the device logs in to (SplashFragment). */
    const val SONIC_BASE_URL = "https://us1-prod.api.example/"

    val module = module {
        single { SplashScreenSharedPreferences(androidContext()) }
        single { EventsSharedPreferences(androidContext()) }
        single { androidContext().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager }
        // The shared base client waits 15 s to connect and 20 s to read. The Sonic client is
        // derived from it with newBuilder, so it shares the connection pool and these timeouts.
        single { OkHttpClient.Builder().connectTimeout(15, TimeUnit.SECONDS).readTimeout(20, TimeUnit.SECONDS).build() }
        // The Sonic REST client: JSON:API documents, with the session's token on every call, to
        // the server kept in the debug settings, else the app's own.
        single<SonicAPI> {
            val lunaManager = get<LunaManager>()
            // Resolved once, when the API is first injected; the debug server below is read again
            // on each request.
            val base = Backend.url(SONIC_BASE_URL)
            val client = get<OkHttpClient>().newBuilder().addInterceptor { chain ->
                val token = lunaManager.getSession().getToken()
                // Trailing slashes are trimmed and one is added back, so "host//" and "host" both
                // become "host/".
                val server = lunaManager.setting(DebugViewModel.SERVER, base).trimEnd('/') + "/"
                // Example: with server X/ and base B/, a call to B/cms/pages becomes X/cms/pages.
                // When the two match, the request passes on unchanged.
                val request = chain.request().let { if (server == base) it else it.newBuilder().url(server + it.url.toString().removePrefix(base)).build() }
                // An empty token sends the request without an Authorization header.
                chain.proceed(if (token.isEmpty()) request else request.newBuilder().header("Authorization", "Bearer $token").build())
            }.build()
            val converter = ResourceConverter(
                ObjectMapperProvider.provide(),
                SPage::class.java, SCollection::class.java, SCollectionItem::class.java,
                SShow::class.java, SVideo::class.java, SImage::class.java, SLink::class.java,
                SPlayback::class.java, SChannelPlayback::class.java
            ).apply {
                // Included resources and relationship types outside the listed classes are
                // tolerated, instead of failing the whole parse.
                enableDeserializationOption(DeserializationFeature.ALLOW_UNKNOWN_INCLUSIONS)
                enableDeserializationOption(DeserializationFeature.ALLOW_UNKNOWN_TYPE_IN_RELATIONSHIP)
            }
            // The base URL only configures Retrofit's builder; the interceptor decides which host
            // each call actually reaches.
            Retrofit.Builder()
                .baseUrl(base)
                .client(client)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(JSONAPIConverterFactory(converter))
                .build()
                .create(SonicAPI::class.java)
        }
    }
}
