package com.veltavo.tve.presentation.views

/** A progress bar's [progress] (percent), drawn in the live colour when [isLive]. */
data class ProgressBarState(val progress: Int, val isLive: Boolean)
