/*
 * Rounds a value to two decimals by formatting it with DecimalFormat and parsing the text back; if
 * that text won't parse, the unrounded input is returned.
 */
package com.veltavo.android.events.payloads.utils

import java.text.DecimalFormat
import kotlin.jvm.JvmOverloads

object VideoStreamPositionUtils {

    @JvmOverloads
    fun convertToTwoDecimal(value: Double, formatter: DecimalFormat = DecimalFormat("#.00")): Double {
        return try {
            formatter.format(value).toDouble()
        } catch (e: Exception) {
            value
        }
    }
}
