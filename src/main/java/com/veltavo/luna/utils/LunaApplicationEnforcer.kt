/*
 * Checks that a given context is the LunaApplication instance and rejects anything else with a
 * boxed error message.
 */
package com.veltavo.luna.utils

import android.content.Context
import com.veltavo.common.ApplicationEnforcer
import com.veltavo.luna.mobile.presentation.LunaApplication
import kotlin.TypeCastException

internal class LunaApplicationEnforcer : ApplicationEnforcer() {
    val separator: String = "*".repeat(80)

    override fun set(context: Context) {
        when (context) {
            // Any other context throws TypeCastException, with its message framed by lines of 80
            // asterisks from separator. A LunaApplication passes with no effect.
            !is LunaApplication -> throw TypeCastException(
                "\n\n$separator\n- Application instance is not of type LunaApplication::class\n" +
                        "- Please read the setup guide in the documentation\n" +
                        separator +
                        "\n\n"
            )
        }
    }
}
