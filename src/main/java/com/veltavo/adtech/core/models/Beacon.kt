/*
 * Holds a tracking beacon's address in its own Url wrapper type.
 */
package com.veltavo.adtech.core.models

/** A tracking beacon: the address to call when its event happens. */
data class Beacon(val url: Url) {
    data class Url(val value: String)
}
