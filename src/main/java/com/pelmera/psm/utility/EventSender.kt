/*
 * Logs SDK events through Timber at info level; an IDENTITY event with message m reads "[IDENTITY]
 * m".
 */
package com.pelmera.psm.utility

import timber.log.Timber

/** The SDK's components that report events. */
enum class PsmComponent { IDENTITY }

/** Reports an SDK event of a component (the SDK's instrumentation log). */
class EventSender {
    fun send(message: String, component: PsmComponent) = Timber.i("[%s] %s", component, message)
}
