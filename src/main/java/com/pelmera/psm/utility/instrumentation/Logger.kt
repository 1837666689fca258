/*
 * Sends the SDK's log lines to Timber at debug, info and error levels; EventReporter declares no
 * members.
 */
package com.pelmera.psm.utility.instrumentation

import timber.log.Timber

/** The SDK's log. */
class Logger {
    fun debug(message: String) = Timber.d(message)

    fun info(message: String) = Timber.i(message)

    fun error(error: Throwable, message: String) = Timber.e(error, message)
}

/** Where the SDK reports its own failures (kept by the components that report). */
class EventReporter
