/*
 * A fun interface, so a hero click handler can be written as a Kotlin lambda.
 */
package com.veltavo.tve.ui.components.factories.hero

/** Told when the call to action of the hero item [item] (at [position]) labelled [label] is picked. */
fun interface HeroClickListener<T> {
    fun onItemClicked(item: T, position: Int, label: String)
}
