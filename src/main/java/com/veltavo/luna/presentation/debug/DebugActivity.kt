/*
 * Shows the activity_debug layout on creation, adding no behaviour beyond what BaseLunaActivity
 * provides.
 */
package com.veltavo.luna.presentation.debug

import android.os.Bundle
import com.veltavo.luna.R
import com.veltavo.luna.presentation.BaseLunaActivity

class DebugActivity : BaseLunaActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_debug)
    }
}
