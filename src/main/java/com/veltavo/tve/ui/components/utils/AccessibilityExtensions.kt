/*
 * Small View extensions for accessibility: one shared description for several views, and a custom
 * announced role.
 */
package com.veltavo.tve.ui.components.utils

import android.view.View
import android.view.accessibility.AccessibilityNodeInfo

/** Gives each of [views] the same spoken [description]. */
fun applyContentDescription(views: List<View>, description: String) = views.forEach { it.contentDescription = description }

/** Has accessibility services announce this view as a [role] (e.g. a button). */
fun View.setAccessibilityRole(role: String) {
    accessibilityDelegate = object : View.AccessibilityDelegate() {
        override fun onInitializeAccessibilityNodeInfo(host: View, info: AccessibilityNodeInfo) {
            super.onInitializeAccessibilityNodeInfo(host, info)
            // Overwrites the class name services read after the default node info is filled, so
            // e.g. "android.widget.Button" is announced as a button.
            info.className = role
        }
    }
}
