/*
 * Turns connectivity callbacks into an Observable of online state, starting with the current value
 * and dropping repeats.
 */
package com.veltavo.adtech.common.network

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import io.reactivex.Observable

/** Whether the device has a network now, and each change of it. */
class NetworkConnectionStateProvider(context: Context) {
    /**
     * May be null, in which case the state reads false and no callback is registered.
     */
    private val connectivityManager =
        context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?

    @Suppress("DEPRECATION")
    private fun isConnected(): Boolean = connectivityManager?.activeNetworkInfo?.isConnected == true

    fun observeConnectionState(): Observable<Boolean> = Observable.create<Boolean> { emitter ->
        val callback = object : ConnectivityManager.NetworkCallback() {
            override fun onAvailable(network: Network) = emitter.onNext(true)
            // On loss another network may still be active, so the state is read again rather than
            // emitting false.
            override fun onLost(network: Network) = emitter.onNext(isConnected())
        }
        emitter.onNext(isConnected())
        connectivityManager?.registerDefaultNetworkCallback(callback)
        emitter.setCancellable { connectivityManager?.unregisterNetworkCallback(callback) }
    }.distinctUntilChanged()
}
