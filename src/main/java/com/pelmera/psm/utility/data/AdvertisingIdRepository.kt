/*
 * Reads the advertising id on the IO dispatcher and returns it as a Deferred the caller awaits.
 */
package com.pelmera.psm.utility.data

import android.content.Context
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async

/** The device's advertising id, or "" when Play services can't give one or ad tracking is limited. */
class AdvertisingIdRepository(private val context: Context) {
    fun fetchAdvertisingIdAsync(): Deferred<String> = CoroutineScope(Dispatchers.IO).async {
        // Exceptions from Play services are swallowed here, so they, limited tracking and a null
        // id all give the same fallback instead of a failed Deferred.
        runCatching { AdvertisingIdClient.getAdvertisingIdInfo(context) }.getOrNull()
            ?.takeUnless { it.isLimitAdTrackingEnabled }?.id ?: ""
    }
}
