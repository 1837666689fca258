/*
 * Subscribes to each enqueued Single at once and pushes its value into a PublishSubject, so only
 * observers already subscribed to values see it. Failures go through retryWhen, which pairs each
 * error with its attempt number.
 */
package com.veltavo.adtech.common

import com.veltavo.adtech.common.network.RetryPolicy
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.subjects.PublishSubject
import timber.log.Timber
import java.io.IOException
import java.util.concurrent.TimeUnit

/**
 * Sends requests and retries those that fail on the network: after the policy's delay, once the
 * device is online, at most the policy's number of times. [values] emits each request's result; a
 * request that fails for good is dropped.
 */
class RetryQueue<T : Any>(private val connectionState: Observable<Boolean>, private val policy: RetryPolicy) {
    private val results = PublishSubject.create<T>()

    val values: Observable<T> = results

    fun enqueue(request: Single<T>) {
        // With maxRetries 3 the range yields attempts 1 to 4: IO errors 1 to 3 retry, while the
        // fourth error or any non-IOException ends the request.
        request
            .retryWhen { errors ->
                errors.zipWith(Flowable.range(1, policy.maxRetries + 1)) { error, attempt -> error to attempt }
                    .flatMap { (error, attempt) ->
                        if (error !is IOException || attempt > policy.maxRetries) {
                            Flowable.error(error)
                        } else {
                            Flowable.timer(policy.delayMs, TimeUnit.MILLISECONDS).flatMap {
                                // After the delay, waits for the first true that connectionState
                                // emits to this subscription, then resubscribes the request.
                                connectionState.filter { it }.take(1).toFlowable(BackpressureStrategy.LATEST)
                            }
                        }
                    }
            }
            .subscribe(results::onNext) { Timber.e(it, "Request dropped after retries") }
    }
}

/** Sends this request through [queue]. */
fun <T : Any> Single<T>.bindToQueue(queue: RetryQueue<T>) = queue.enqueue(this)
