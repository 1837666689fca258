/*
 * Hands out the io and main schedulers; the companion's three factories all return one lazily
 * built instance over Schedulers.io and the Android main thread.
 */
package com.veltavo.adtech.common

import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/** The schedulers the ad-tech calls run and report on. */
open class SchedulerProvider(val io: Scheduler, private val main: Scheduler) {
    fun io(): Scheduler = io

    fun main(): Scheduler = main

    companion object {
        private val default by lazy { SchedulerProvider(Schedulers.io(), AndroidSchedulers.mainThread()) }

        fun create(): SchedulerProvider = default

        fun getInstance(): SchedulerProvider = default

        fun defaultProvider(): SchedulerProvider = default
    }
}
