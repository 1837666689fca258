/*
 * Declares checks for whether the device is online and on which kind of network, and how to
 * register a lifecycle-bound network callback.
 */
package com.veltavo.utils.connectivity

import android.content.Context
import android.net.ConnectivityManager
import androidx.lifecycle.Lifecycle

/** Whether the device is online, and on which kind of network; told of changes while a lifecycle lasts. */
interface ConnectivityProvider {
    fun isConnected(): Boolean
    fun isMobileDataConnected(): Boolean
    fun isWifiConnected(): Boolean
    fun registerCallback(lifecycle: Lifecycle, networkCallback: ConnectivityManager.NetworkCallback)
}

/** The system's connectivity manager, when there is one. */
class ConnectivityManagerWrapper(context: Context) {
    /**
     * Looked up on the application context, so holding it keeps no activity alive; the nullable
     * cast gives null when the service is absent.
     */
    val connectivityManager: ConnectivityManager? =
        context.applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
}
