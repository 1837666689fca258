package com.veltavo.tve.di.modules

import android.content.Context
import android.net.ConnectivityManager
import com.veltavo.tve.data.repositories.EventsSharedPreferences
import com.veltavo.tve.data.repositories.SplashScreenSharedPreferences
import okhttp3.OkHttpClient
import org.koin.android.ext.koin.androidContext
import org.koin.dsl.module
import java.util.concurrent.TimeUnit

/** Storage and the network client. */
object DataModule {
    val module = module {
        single { SplashScreenSharedPreferences(androidContext()) }
        single { EventsSharedPreferences(androidContext()) }
        single { androidContext().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager }
        single { OkHttpClient.Builder().connectTimeout(15, TimeUnit.SECONDS).readTimeout(20, TimeUnit.SECONDS).build() }
    }
}
