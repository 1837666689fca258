/*
 * Contract for sending an ad beacon; the Single reports either the server's answer or the failure
 * as a Result.
 */
package com.veltavo.adtech.ssaibeaconing.module

import com.veltavo.adtech.core.models.Beacon
import io.reactivex.Single

/** Sends the beacons of server-side inserted ads from the client. */
interface SsaiBeaconRepository {
    fun sendBeacon(beacon: Beacon): Single<Result>

    /**
     * A 4xx or 5xx answer still comes back as Success, with isSuccessful false.
     */
    sealed class Result {
        /** The server answered: whether with a 2xx, its status and body. */
        data class Success(val isSuccessful: Boolean, val code: Int, val body: String?) : Result()

        /** The beacon could not be sent. */
        data class Error(val error: Throwable) : Result()
    }
}
