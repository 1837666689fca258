/*
 * Lets a tab's holder tell its activity that its page stack changed.
 */
package com.veltavo.luna.presentation

/** An activity told when the back stack of its current tab changes. */
interface BackstackHost {
    fun onBackstackChanged()
}
