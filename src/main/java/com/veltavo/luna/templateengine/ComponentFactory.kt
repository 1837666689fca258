/*
 * Has a single method, so a lambda can serve as the factory; a null host makes
 * PageComponentAdapter show no row for that component.
 */
package com.veltavo.luna.templateengine

import android.content.Context

/** The app's widgets for Luna components: the host for a template, or null for one it lacks. */
fun interface ComponentFactory {
    fun create(templateId: String, context: Context): ComponentLifecycleHost?
}
