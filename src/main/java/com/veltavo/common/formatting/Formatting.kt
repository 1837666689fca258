package com.veltavo.common.formatting

/**
 * A style value read as text, for CSS: Android's "#AARRGGBB" colours become "rgba(r,g,b,a)",
 * anything else (a font name) stays as it is.
 */
fun String.format(): String {
    if (!matches(Regex("#[0-9a-fA-F]{8}"))) return this
    val argb = substring(1).toLong(16)
    val alpha = ((argb shr 24) and 0xFF) / 255.0
    return "rgba(${(argb shr 16) and 0xFF},${(argb shr 8) and 0xFF},${argb and 0xFF},${"%.2f".format(java.util.Locale.US, alpha)})"
}
