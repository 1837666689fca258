/*
 * Offline always gives false; any connection that is not mobile data gives true without reading
 * the preference, which is consulted only on mobile data.
 */
package com.veltavo.utils.connectivity

import android.content.Context
import com.veltavo.discoverygo.async.AppPreferences

/** Whether video may stream now: online, and on mobile data only when the user's setting allows it. */
class StreamOverMobileUseCase(private val context: Context, private val connectivityProvider: ConnectivityProvider) {
    fun isStreamingAllowed(): Boolean = connectivityProvider.isConnected() &&
        (!connectivityProvider.isMobileDataConnected() || AppPreferences.isStreamingOverCellularEnabled(context))
}
