package com.veltavo.adtech.common.network

import com.veltavo.adtech.common.RetryQueue
import io.reactivex.Observable

/** How often and how far apart a failed request is sent again. */
data class RetryPolicy(val maxRetries: Int = 3, val delayMs: Long = 1_000L)

/** A queue that sends its requests again, per [policy], once [connectionState] says the device is online. */
fun <T : Any> createRetryQueue(connectionState: Observable<Boolean>, policy: RetryPolicy): RetryQueue<T> =
    RetryQueue(connectionState, policy)
