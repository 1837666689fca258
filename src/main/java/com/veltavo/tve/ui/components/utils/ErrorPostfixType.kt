/*
 * Error kinds with the exact strings the events carry; send value, since it differs in case from
 * the constant name.
 */
package com.veltavo.tve.ui.components.utils

/** The kinds of errors as the error events report them. */
enum class ErrorPostfixType(val value: String) {
    AUTHENTICATION("authentication"),
    AUTHORIZATION("authorization"),
    CONCURRENTSTREAMLIMIT("concurrentStreamLimit"),
    NETWORKCONNECTION("networkConnection"),
    PLAYBACK("playback")
}
