/*
 * Context extensions for the player: full screen only in landscape on a device under 600 dp
 * smallest width, and picture-in-picture support through ActivityContextHelper.
 */
package com.veltavo.tve.presentation.utils

import android.content.Context
import android.content.res.Configuration
import com.veltavo.common.ActivityContextHelper

/** A screen turned to landscape on a phone shows the player full screen. */
fun Context.isFullscreen(): Boolean =
    resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE && !DeviceUtils.isTablet(this)

fun Context.supportsPictureInPicture(): Boolean = ActivityContextHelper.supportsPictureInPicture(this)
