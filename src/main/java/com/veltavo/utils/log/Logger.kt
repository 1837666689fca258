/*
 * Forwards messages to Timber: d and debug at debug level, i at info, log at verbose.
 */
package com.veltavo.utils.log

import timber.log.Timber

/** The player SDK's log. */
object Logger {
    val instance: Logger get() = this

    fun d(message: String) = Timber.d(message)
    fun i(message: String) = Timber.i(message)
    fun debug(message: String) = Timber.d(message)
    fun log(message: String) = Timber.v(message)
}
