package com.veltavo.luna.utils

import android.app.Activity
import android.view.View
import com.veltavo.common.findActivity

object LunaActivityUtils {
    /** The activity [view] is shown in, or null. */
    fun getActivity(view: View): Activity? = view.context.findActivity()
}
