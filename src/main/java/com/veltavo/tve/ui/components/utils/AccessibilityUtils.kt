package com.veltavo.tve.ui.components.utils

import android.view.View

/** Accessibility of a card's parts: the card reads as one, so its parts are not read one by one. */
object AccessibilityUtils {
    fun applyAccessibility(views: List<View>, id: String, label: String) {
        views.forEach {
            it.importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_NO
            it.contentDescription = label.ifEmpty { null }
        }
    }

    fun setAccessibility(viewsToMakeAccessible: List<View>, contentId: String, contentDescription: String) =
        applyAccessibility(viewsToMakeAccessible, contentId, contentDescription)

    fun setAccessibilityIds(views: List<View>, id: String, label: String) = applyAccessibility(views, id, label)

    /** [views] are read as one group, by their parent. */
    fun setupAccessibilityGroup(views: List<View>, id: String, label: String) = applyAccessibility(views, id, label)
}

fun List<View>.applyAccessibility(id: String, label: String) = AccessibilityUtils.applyAccessibility(this, id, label)
