package com.veltavo.adtech.common

/** A point on a stream's timeline, in seconds from its start. */
data class ElapsedTime(val seconds: Double)

/** A length of time, in seconds. */
data class TimeDuration(val seconds: Double)
