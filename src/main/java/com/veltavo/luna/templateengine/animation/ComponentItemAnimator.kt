/*
 * Drives slide and fade animations for items added, removed or changed in a RecyclerView of page
 * components. For each item, the animation comes from a one-time page-level setting if one is
 * present, otherwise from the item's ComponentViewHolder. The prepare hook puts the view at its
 * start values, measures the horizontal slide distance into deltaX and raises the view in Z. The
 * add and remove hooks then animate the view toward the end values. The cleanup hooks restore
 * alpha, translationX and translationZ, and add cleanup also clears the one-time setting.
 */
package com.veltavo.luna.templateengine.animation

import android.view.View
import android.view.ViewPropertyAnimator
import androidx.recyclerview.widget.RecyclerView
import com.veltavo.luna.templateengine.adapter.PageComponentAdapter

@Suppress("DEPRECATION")
open class ComponentItemAnimator(
    private val recyclerView: RecyclerView,
    var oneTimePageLevelAnimation: ItemAnimation? = null
) : ComponentBaseItemAnimator() {

    /**
     * Pairs the add and remove animations, and flags whether the pair should be applied to every
     * component when an item is selected.
     */
    class ItemAnimation(val add: Animation, val remove: Animation, val useOnAllComponentsWhenItemSelected: Boolean)

    /**
     * The private constructor means only the nested Slide and Alpha subclasses exist, which lets
     * the when blocks below stay exhaustive with a single null branch.
     */
    sealed class Animation private constructor(open val duration: Long) {
        class Slide(
            override val duration: Long,
            val fromX: Float,
            val toX: Float
        ) : Animation(duration)

        class Alpha(
            override val duration: Long,
            val fromAlpha: Float,
            val toAlpha: Float
        ) : Animation(duration)
    }

    /**
     * Horizontal distance from the item's decorated left edge to the RecyclerView's right edge;
     * Slide fromX and toX are multiples of it.
     */
    private var deltaX = 0f

    /**
     * When true, every Slide offset is negated so items travel the opposite way.
     */
    internal var inverseSlideAnimation = false

    /**
     * Add and remove start immediately, with no wait for other animations.
     */
    override fun getAddDelay(remove: Long, move: Long, change: Long) = 0L

    override fun getRemoveDelay(remove: Long, move: Long, change: Long) = 0L

    private fun retrieveItemPosition(holder: RecyclerView.ViewHolder?) {
        holder ?: return
        val viewHolder = holder.itemView ?: return

        // Example: a width of 1080 and a decorated left of 0 give deltaX 1080; with no layout
        // manager, the left edge counts as 0.
        deltaX = (recyclerView.width - (recyclerView.layoutManager?.getDecoratedLeft(viewHolder) ?: 0)).toFloat()
    }

    private fun resetViewHolder(holder: RecyclerView.ViewHolder?) {
        // Restores the defaults that the prepare and animation hooks change, so a recycled view
        // does not keep a half-finished offset or fade.
        holder?.itemView?.run {
            alpha = 1f
            translationX = 0f
            translationZ = 1f
        }
    }

    /**
     * Clearing the page-level animation here means it applies only until the first add animation
     * is cleaned up; after that, the per-holder animation applies again.
     */
    override fun addAnimationCleanup(holder: RecyclerView.ViewHolder?) {
        // Reset to default state
        oneTimePageLevelAnimation = null
        resetViewHolder(holder)
    }

    override fun addAnimationPrepare(holder: RecyclerView.ViewHolder?) {
        retrieveItemPosition(holder)
        val componentViewHolder = holder as? PageComponentAdapter.ComponentViewHolder
        // A non-null page-level ItemAnimation always wins, because its add is non-null; otherwise
        // the holder's own animation is used, or null when the holder is not a
        // ComponentViewHolder.
        val addAnimation = oneTimePageLevelAnimation?.add.takeIf { oneTimePageLevelAnimation != null }
            ?: componentViewHolder?.itemAnimation?.add

        if (addAnimation is Animation.Slide) {
            // Example: deltaX 1080 and fromX 1 start the view at 1080, just off the right side;
            // with inverse set, it starts at -1080.
            holder?.itemView?.translationX =
                (deltaX * addAnimation.fromX).let { if (inverseSlideAnimation) -it else it }
        } else if (addAnimation is Animation.Alpha) {
            holder?.itemView?.alpha = addAnimation.fromAlpha
        }

        // Raise the added item above its neighbours while it animates
        holder?.itemView?.translationZ = MAX_TRANSLATION_Z
    }

    override fun changeAnimationCleanup(holder: RecyclerView.ViewHolder?) {
        resetViewHolder(holder)
    }

    /**
     * Returns the new view to its resting X over the add duration.
     */
    override fun changeNewAnimation(holder: RecyclerView.ViewHolder?) = holder?.itemView?.animate()
        ?.translationX(0f)
        ?.setDuration(addDuration)
        ?.setInterpolator(interpolator)

    /**
     * Moves the old view by the layout offset between the change's from and to positions.
     */
    override fun changeOldAnimation(
        holder: RecyclerView.ViewHolder?,
        changeInfo: ChangeInfo
    ) = holder?.itemView?.animate()
        ?.translationX(changeInfo.toX.toFloat() - changeInfo.fromX)
        ?.translationY(changeInfo.toY.toFloat() - changeInfo.fromY)
        ?.setDuration(addDuration)
        ?.setInterpolator(interpolator)

    override fun removeAnimation(holder: RecyclerView.ViewHolder?): ViewPropertyAnimator? {

        val componentViewHolder = holder as? PageComponentAdapter.ComponentViewHolder
        val removeAnimation = oneTimePageLevelAnimation?.remove.takeIf { oneTimePageLevelAnimation != null }
            ?: componentViewHolder?.itemAnimation?.remove

        val viewPropertyAnimator = holder?.itemView?.animate()?.setInterpolator(interpolator)

        return when (removeAnimation) {
            is Animation.Slide -> {
                val toX = (deltaX * removeAnimation.toX).let { if (inverseSlideAnimation) -it else it }
                viewPropertyAnimator?.translationX(toX)?.setDuration(removeAnimation.duration)
            }
            is Animation.Alpha -> viewPropertyAnimator?.alpha(removeAnimation.toAlpha)
                ?.setDuration(removeAnimation.duration)
            // No animation configured: the view snaps to full opacity and no offset, with zero
            // duration.
            null -> viewPropertyAnimator?.alpha(1f)?.translationX(0f)?.setDuration(0)
        }
    }

    override fun addAnimation(holder: RecyclerView.ViewHolder?): ViewPropertyAnimator? {
        val componentViewHolder = holder as? PageComponentAdapter.ComponentViewHolder
        val addAnimation = oneTimePageLevelAnimation?.add.takeIf { oneTimePageLevelAnimation != null }
            ?: componentViewHolder?.itemAnimation?.add

        val viewPropertyAnimator = holder?.itemView?.animate()?.setInterpolator(interpolator)

        return when (addAnimation) {
            is Animation.Slide -> {
                val toX = (deltaX * addAnimation.toX).let { if (inverseSlideAnimation) -it else it }
                viewPropertyAnimator?.translationX(toX)?.setDuration(addAnimation.duration)
            }
            is Animation.Alpha -> viewPropertyAnimator?.alpha(addAnimation.toAlpha)
                ?.setDuration(addAnimation.duration)
            // Same immediate reset as in removeAnimation when no add animation applies.
            null -> viewPropertyAnimator?.alpha(1f)?.translationX(0f)?.setDuration(0)
        }
    }

    override fun removeAnimationCleanup(holder: RecyclerView.ViewHolder?) {
        resetViewHolder(holder)
    }

    private companion object {
        @Deprecated("Animation can produce negative Z index if higher value is used because it is not elevation but direct translation in Z axis which can produce negative results if value is negative. After animation when pushed in back with offset Z level stays that negative on e.g. FloatingActionButton which replace new component!")
        const val MAX_TRANSLATION_Z: Float = 100f
    }
}
