/*
 * Contract for network state, offered both as a Flow of connections that may be null and as
 * one-off checks.
 */
package com.veltavo.android.events.interfaces

import com.veltavo.android.events.reachability.ReachabilityService
import kotlinx.coroutines.flow.Flow

interface IReachabilityService {
    fun observeNetworkConnection(): Flow<ReachabilityService.NetworkConnection?>
    fun isConnected(): Boolean
    fun getCurrentNetworkConnection(): ReachabilityService.NetworkConnection?
}
