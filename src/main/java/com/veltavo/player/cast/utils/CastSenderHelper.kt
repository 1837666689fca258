/*
 * Finds out at initialize whether the app can cast, and keeps the shared Cast context or null.
 * isCastAvailable answers from that stored value. The receiver resolver reads the settings'
 * receiver id again on every call.
 */
package com.veltavo.player.cast.utils

import android.content.Context
import com.google.android.gms.cast.framework.CastContext
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.veltavo.discoverygo.async.AppPreferences
import com.veltavo.utils.log.Logger

/** The app as a Cast sender: its Cast context, when Google Play services can give one. */
object CastSenderHelper {
    var castContext: CastContext? = null
        private set

    fun initialize(context: Context) {
        val appContext = context.applicationContext
        // Each call overwrites the stored result, even after an earlier success. It becomes null
        // without Play services, or when getSharedInstance throws; the throw is logged at info.
        castContext = if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(appContext) == ConnectionResult.SUCCESS) {
            runCatching { CastContext.getSharedInstance(appContext) }
                .onFailure { Logger.i("Cast unavailable: $it") }
                .getOrNull()
        } else {
            null
        }
    }

    fun isCastAvailable(): Boolean = castContext != null
}

/** The Cast receiver application the sender connects to: the one the settings last named. */
class ReceiverIdResolver(private val context: Context) {
    fun resolve(): String = AppPreferences.getChromecastReceiverId(context)
}
