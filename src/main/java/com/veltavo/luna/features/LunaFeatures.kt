package com.veltavo.luna.features

import android.content.Context
import androidx.fragment.app.Fragment

/** Features that the app plugs into Luna. */
interface LunaFeatures {
    /** Starts the sign-in journey from [fragment]. */
    interface LoginJourney {
        fun launch(context: Context, fragment: Fragment)
    }
}
