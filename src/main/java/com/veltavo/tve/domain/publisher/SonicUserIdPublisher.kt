/*
 * Relays user ids through a BehaviorSubject, so a new subscriber first receives the last id
 * published.
 */
package com.veltavo.tve.domain.publisher

import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject

/** Publishes the signed-in Sonic user's id to the app's parts that key on it (Braze). */
class SonicUserIdPublisher {
    private val ids = BehaviorSubject.create<String>()

    fun publish(id: String) = ids.onNext(id)

    fun observe(): Observable<String> = ids
}
