/*
 * Has a single method, so a Kotlin lambda can stand in for it.
 */
package com.veltavo.luna.presentation.interfaces

/** Told when the user picks an item of a component. */
fun interface ItemClickListener {
    fun onItemClicked(id: String)
}
