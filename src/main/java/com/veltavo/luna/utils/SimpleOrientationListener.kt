package com.veltavo.luna.utils

import android.content.Context
import android.view.OrientationEventListener
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

/** The device's angle from its sensor, in degrees, while enabled. */
class SimpleOrientationListener(context: Context) {
    private val angles = PublishSubject.create<Int>()

    private val listener = object : OrientationEventListener(context) {
        override fun onOrientationChanged(orientation: Int) {
            angles.onNext(orientation)
        }
    }

    /** The stream of angles (the name its callers read it by). */
    fun set(): Observable<Int> = angles

    fun enable() = listener.enable()

    fun disable() = listener.disable()
}
