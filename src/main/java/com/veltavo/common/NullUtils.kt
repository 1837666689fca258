package com.veltavo.common

/** Null checks for Java-style call sites. */
object NullUtils {
    @JvmStatic
    fun isNotNull(value: Any?): Boolean = value != null
}

fun Any?.isNotNull(): Boolean = this != null

fun Boolean?.isTrue(): Boolean = this == true
