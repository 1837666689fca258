/*
 * Wraps a lambda as a lifecycle Observer whose equality and hash follow the wrapped function. Two
 * wrappers around the same function therefore count as one observer.
 */
package com.veltavo.tve.presentation.activities

import androidx.lifecycle.Observer

import kotlin.Function
import kotlin.jvm.internal.FunctionAdapter

/** Observer class to work with FunctionAdapter */
class FunctionObserver(private val function: (value: Any?) -> Unit) : Observer<Any?>,
    FunctionAdapter {

    override fun onChanged(t: Any?) = function(t)

    override fun equals(other: Any?): Boolean {
        // Any Observer that is also a FunctionAdapter with an equal delegate matches, even if it
        // is not a FunctionObserver.
        return (other is Observer<*> && other is FunctionAdapter) && this.getFunctionDelegate() == other.getFunctionDelegate()
    }

    override fun getFunctionDelegate(): Function<*> = function

    override fun hashCode(): Int {
        return getFunctionDelegate().hashCode()
    }
}
