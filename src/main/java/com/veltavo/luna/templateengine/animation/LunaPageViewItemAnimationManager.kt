/*
 * Decides, when a selection changes inside a component, whether the recycler's
 * ComponentItemAnimator should use that component's animation for the whole page, and which way
 * slides run. It remembers the last selected index for each component id. A slide is inverted when
 * the newly selected index is lower than the previous one.
 */
package com.veltavo.luna.templateengine.animation

import androidx.recyclerview.widget.RecyclerView
import com.veltavo.luna.templateengine.ComponentRenderer

class LunaPageViewItemAnimationManager {

    /**
     * Keyed by component viewId; an unseen component counts as having index 0.
     */
    private val lastSelectedIndexInComponent = mutableMapOf<Int, Int>()

    private fun checkIfInverseSlideAnimationNeeded(
        componentContentIndex: Int?,
        selectedItem: Any?,
        componentId: Int,
        addAnimation: ComponentItemAnimator.Animation?,
        removeAnimation: ComponentItemAnimator.Animation?
    ): Boolean {
        if (addAnimation is ComponentItemAnimator.Animation.Slide && removeAnimation is ComponentItemAnimator.Animation.Slide) {
            // The index comes from componentContentIndex, otherwise from selectedItem when it is
            // an Int, otherwise 0.
            val newIndex = componentContentIndex ?: selectedItem as? Int ?: 0
            val index = lastSelectedIndexInComponent[componentId] ?: 0

            val certainPositionInComponent = when {
                // Example: the previous index is 3 and the new one is 1, which gives true, so
                // slides reverse; moving from 1 to 3 gives false.
                index > newIndex -> true
                else -> false
            }

            // The index is stored only when both animations are Slide, so fades do not update the
            // history.
            lastSelectedIndexInComponent[componentId] = newIndex
            return certainPositionInComponent
        }

        return false
    }

    fun animate(
        recyclerView: RecyclerView,
        componentRenderer: ComponentRenderer,
        selectedContentIndex: Int?,
        selectedItem: Any
    ) {
        // Does nothing unless the component asks for its animation to apply to all components, or
        // when the RecyclerView's animator is not a ComponentItemAnimator.
        if (componentRenderer.itemAnimation?.useOnAllComponentsWhenItemSelected != true) {
            return
        }

        (recyclerView.itemAnimator as? ComponentItemAnimator)?.run {
            oneTimePageLevelAnimation = componentRenderer.itemAnimation
            inverseSlideAnimation = checkIfInverseSlideAnimationNeeded(
                selectedContentIndex, selectedItem, componentRenderer.viewId,
                componentRenderer.itemAnimation?.add, componentRenderer.itemAnimation?.remove
            )
        }
    }
}
