/*
 * Wraps an RxJava BehaviorSubject: emit pushes an event, and observe returns the subject typed as
 * a plain Observable, so callers only subscribe.
 */
package com.veltavo.luna.utils

import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject

/** A stream of events that hands its latest one to each new observer. */
class EventObservable<T : Any> {
    private val subject = BehaviorSubject.create<T>()

    fun emit(event: T) = subject.onNext(event)

    fun observe(): Observable<T> = subject
}
