package com.veltavo.common.dimens

import android.content.res.Resources
import kotlin.math.roundToInt

/** Device pixels as CSS pixels (density-independent), for HTML shown in a web view. */
fun Int.convert(): Int = (this / Resources.getSystem().displayMetrics.density).roundToInt()
