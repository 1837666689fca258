// Stand-in for the video player SDK's event helpers (the engine is not rebuilt): subjects the player
// and its plug-ins publish on and listen to.
package com.veltavo.videoplayer

import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject

/** Events broadcast to whoever observes at the time. */
class PublishSubjectEvent<T : Any> {
    private val subject = PublishSubject.create<T>()
    fun broadcast(event: T) = subject.onNext(event)
    fun observe(): Observable<T> = subject
}

/** Values published to whoever listens at the time. */
class ObservableSubject<T : Any> {
    private val subject = PublishSubject.create<T>()
    fun publish(value: T) = subject.onNext(value)
    fun listen(): Observable<T> = subject
}

/** A value that new observers also get, the latest one first. */
class Relay<T : Any> {
    private val subject = BehaviorSubject.create<T>()
    fun publish(value: T) = subject.onNext(value)
    fun observe(): Observable<T> = subject
    fun value(): T? = subject.value
}
