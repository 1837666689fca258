/*
 * Queues each row change in a pending list and starts all of them in runPendingAnimations. It
 * handles timing, cleanup and the finish callbacks, while subclass hooks supply each animation. A
 * holder counts as running from the start of its animator until the end listener fires. isRunning
 * checks the queues and that set, and RecyclerView hears that all animations finished only when
 * both are empty. endAnimation can finish any holder's step at once, whatever stage it is in.
 */
package com.veltavo.luna.templateengine.animation

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.TimeInterpolator
import android.view.ViewPropertyAnimator
import android.view.animation.DecelerateInterpolator
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator

/**
 * Animates the rows of a page as they come, go, move and change; what each of these looks like
 * comes from the hooks a subclass gives. Removals run first, then moves and changes, then
 * additions after the delay [getAddDelay] asks for.
 */
abstract class ComponentBaseItemAnimator : SimpleItemAnimator() {

    /**
     * Kept for subclasses to apply; the move animations here do not set it.
     */
    var interpolator: TimeInterpolator = DecelerateInterpolator()

    /**
     * A move needs only the holder, because its start offset is already stored in the view's
     * translation.
     */
    private class MoveInfo(val holder: RecyclerView.ViewHolder)

    /**
     * The animate calls fill these queues, and runPendingAnimations or endAnimation empties them.
     */
    private val pendingRemovals = mutableListOf<RecyclerView.ViewHolder>()
    private val pendingAdditions = mutableListOf<RecyclerView.ViewHolder>()
    private val pendingMoves = mutableListOf<MoveInfo>()
    private val pendingChanges = mutableListOf<ChangeInfo>()
    /**
     * Holders whose animator has started and whose end listener has not yet fired.
     */
    private val running = mutableSetOf<RecyclerView.ViewHolder>()

    /**
     * Sets the row's starting look when the row is queued, before any frame shows it.
     */
    abstract fun addAnimationPrepare(holder: RecyclerView.ViewHolder?)
    /**
     * In all these hooks, returning a null animator makes the step finish at once, with its
     * cleanup and finish callback.
     */
    abstract fun addAnimation(holder: RecyclerView.ViewHolder?): ViewPropertyAnimator?
    abstract fun addAnimationCleanup(holder: RecyclerView.ViewHolder?)
    abstract fun removeAnimation(holder: RecyclerView.ViewHolder?): ViewPropertyAnimator?
    abstract fun removeAnimationCleanup(holder: RecyclerView.ViewHolder?)
    abstract fun changeOldAnimation(holder: RecyclerView.ViewHolder?, changeInfo: ChangeInfo): ViewPropertyAnimator?
    abstract fun changeNewAnimation(holder: RecyclerView.ViewHolder?): ViewPropertyAnimator?
    abstract fun changeAnimationCleanup(holder: RecyclerView.ViewHolder?)

    /** How long additions wait, given the durations of the removals, moves and changes that run. */
    open fun getAddDelay(remove: Long, move: Long, change: Long): Long = remove + maxOf(move, change)

    /**
     * Removals start at once by default; a subclass can delay them based on the three durations.
     */
    open fun getRemoveDelay(remove: Long, move: Long, change: Long): Long = 0L

    /**
     * Finishes anything queued or running for the holder first, so a holder is never in two
     * queues; returning true asks RecyclerView to call runPendingAnimations.
     */
    override fun animateRemove(holder: RecyclerView.ViewHolder): Boolean {
        endAnimation(holder)
        pendingRemovals += holder
        return true
    }

    override fun animateAdd(holder: RecyclerView.ViewHolder): Boolean {
        // Finishes any earlier step for the holder before its look is prepared and it is queued.
        endAnimation(holder)
        addAnimationPrepare(holder)
        pendingAdditions += holder
        return true
    }

    override fun animateMove(holder: RecyclerView.ViewHolder, fromX: Int, fromY: Int, toX: Int, toY: Int): Boolean {
        val view = holder.itemView
        // Adds the current translation, so a row caught mid-move starts from where it is drawn
        // now.
        val startX = fromX + view.translationX.toInt()
        val startY = fromY + view.translationY.toInt()
        // Runs after startX and startY are read, because ending a queued move resets the
        // translation to zero.
        endAnimation(holder)
        // With no distance to cover, the move finishes now, and false tells RecyclerView nothing
        // was queued.
        if (toX == startX && toY == startY) {
            dispatchMoveFinished(holder)
            return false
        }
        // The view sits at its new layout spot and is offset back to its old spot; for example,
        // fromY 100 and toY 300 give translationY -200, which is then animated to 0.
        view.translationX = (startX - toX).toFloat()
        view.translationY = (startY - toY).toFloat()
        pendingMoves += MoveInfo(holder)
        return true
    }

    override fun animateChange(
        oldHolder: RecyclerView.ViewHolder,
        newHolder: RecyclerView.ViewHolder?,
        fromX: Int,
        fromY: Int,
        toX: Int,
        toY: Int
    ): Boolean {
        // When both sides are the same holder, the change is handled as a plain move.
        if (oldHolder === newHolder) return animateMove(oldHolder, fromX, fromY, toX, toY)
        endAnimation(oldHolder)
        newHolder?.let { endAnimation(it) }
        // With a null newHolder, only the old row animates.
        pendingChanges += ChangeInfo(oldHolder, newHolder, fromX, fromY, toX, toY)
        return true
    }

    override fun runPendingAnimations() {
        // Each queue is copied and cleared before anything starts, so hooks or finish callbacks
        // that queue or end steps cannot change the lists being walked.
        val removals = pendingRemovals.toList().also { pendingRemovals.clear() }
        val moves = pendingMoves.toList().also { pendingMoves.clear() }
        val changes = pendingChanges.toList().also { pendingChanges.clear() }
        val additions = pendingAdditions.toList().also { pendingAdditions.clear() }
        val removeDelay = getRemoveDelay(removeDuration, moveDuration, changeDuration)
        removals.forEach { holder ->
            start(holder, removeAnimation(holder), removeDelay) {
                removeAnimationCleanup(holder)
                dispatchRemoveFinished(holder)
            }
        }
        moves.forEach { move ->
            val view = move.holder.itemView
            // Moves start with no delay, so they run alongside removals whenever getRemoveDelay
            // returns 0, and slide the offset from animateMove back to 0.
            start(move.holder, view.animate().translationX(0f).translationY(0f).setDuration(moveDuration), 0L) {
                // Resets the translation even if the animation ended before reaching 0, so the row
                // always ends at its layout spot.
                view.translationX = 0f
                view.translationY = 0f
                dispatchMoveFinished(move.holder)
            }
        }
        changes.forEach { change ->
            start(change.oldHolder, changeOldAnimation(change.oldHolder, change), 0L) {
                changeAnimationCleanup(change.oldHolder)
                // The flag is true for the old holder and false for the new holder below.
                dispatchChangeFinished(change.oldHolder, true)
            }
            change.newHolder?.let { holder ->
                start(holder, changeNewAnimation(holder), 0L) {
                    changeAnimationCleanup(holder)
                    dispatchChangeFinished(holder, false)
                }
            }
        }
        // Only phases with work count. For example, removeDuration 120, moveDuration 250 and no
        // changes give 120 + max(250, 0) = 370 ms; with only additions, the delay is 0.
        val addDelay = getAddDelay(
            if (removals.isEmpty()) 0L else removeDuration,
            if (moves.isEmpty()) 0L else moveDuration,
            if (changes.isEmpty()) 0L else changeDuration
        )
        additions.forEach { holder ->
            start(holder, addAnimation(holder), addDelay) {
                addAnimationCleanup(holder)
                dispatchAddFinished(holder)
            }
        }
    }

    /** Runs [animator] for [holder], then [onEnd]; without an animator [onEnd] runs at once. */
    private fun start(holder: RecyclerView.ViewHolder, animator: ViewPropertyAnimator?, delay: Long, onEnd: () -> Unit) {
        // With no animator, the step finishes now, and the end of all animations is reported if
        // this was the last one.
        if (animator == null) {
            onEnd()
            dispatchFinishedWhenDone()
            return
        }
        running += holder
        animator.setStartDelay(delay).setListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                // View.animate() returns the same animator for a view every time, so its listener
                // and start delay are cleared here to keep them out of the view's next animation.
                animator.setListener(null)
                animator.startDelay = 0
                // The holder is removed before onEnd, so isRunning no longer counts it when the
                // finish is reported.
                running -= holder
                onEnd()
                dispatchFinishedWhenDone()
            }
        }).start()
    }

    override fun endAnimation(item: RecyclerView.ViewHolder) {
        // Stops any animation already started on the view; the steps still queued are finished
        // below by hand.
        item.itemView.animate().cancel()
        // Each queue the holder is in gets the cleanup and finish callback for that step.
        if (pendingRemovals.remove(item)) {
            removeAnimationCleanup(item)
            dispatchRemoveFinished(item)
        }
        if (pendingAdditions.remove(item)) {
            addAnimationCleanup(item)
            dispatchAddFinished(item)
        }
        if (pendingMoves.removeAll { it.holder === item }) {
            // The offset from animateMove is cleared so the row shows at its layout spot.
            item.itemView.translationX = 0f
            item.itemView.translationY = 0f
            dispatchMoveFinished(item)
        }
        // filter copies the matches, so removing from pendingChanges inside the loop does not
        // disturb the iteration; the flag tells whether the holder was the old side.
        pendingChanges.filter { it.oldHolder === item || it.newHolder === item }.forEach { change ->
            pendingChanges.remove(change)
            changeAnimationCleanup(item)
            dispatchChangeFinished(item, change.oldHolder === item)
        }
        // Reports that all animations are finished if this call emptied the last queue.
        dispatchFinishedWhenDone()
    }

    /**
     * The holders are collected into one list first, because endAnimation changes the queues, and
     * distinct keeps any holder from being ended twice.
     */
    override fun endAnimations() {
        (pendingRemovals + pendingAdditions + pendingMoves.map { it.holder } +
            pendingChanges.flatMap { listOfNotNull(it.oldHolder, it.newHolder) } + running).distinct()
            .forEach { endAnimation(it) }
    }

    override fun isRunning(): Boolean = pendingRemovals.isNotEmpty() || pendingAdditions.isNotEmpty() ||
        pendingMoves.isNotEmpty() || pendingChanges.isNotEmpty() || running.isNotEmpty()

    private fun dispatchFinishedWhenDone() {
        // Called after every finished step and every endAnimation; it reports the end whenever
        // nothing is pending or running at that moment.
        if (!isRunning) dispatchAnimationsFinished()
    }
}
