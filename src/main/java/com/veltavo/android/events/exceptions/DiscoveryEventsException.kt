package com.veltavo.android.events.exceptions

/**
 * Base of the errors the events library hands to [com.veltavo.android.events.interfaces.IHttpService.onError].
 */
open class DiscoveryEventsException(cause: Throwable? = null) : Exception(cause)

/** The manager was built for offline events without a context or cache and reachability. */
class InitializationException(cause: Throwable) : DiscoveryEventsException(cause)

/** A send failed in a way that a retry may fix (transport failure). */
class RecoverableException(cause: Throwable) : DiscoveryEventsException(cause)

/** A send failed in a way that no retry fixes. */
class UnrecoverableException(cause: Throwable) : DiscoveryEventsException(cause)

/** Retrying stopped after the maximum number of retries. */
class MaxRetriesException(cause: Throwable) : DiscoveryEventsException(cause)

/** Retrying stopped because the next wait reached the maximum delay. */
class MaxDelayException(cause: Throwable) : DiscoveryEventsException(cause)
