package com.veltavo.adtech.core.models.ads

import com.veltavo.adtech.common.ElapsedTime
import com.veltavo.adtech.common.TimeDuration

/** A stretch of content between ad breaks: where it starts on the stream and how long it lasts. */
data class Chapter(val startTime: ElapsedTime, val duration: TimeDuration)
