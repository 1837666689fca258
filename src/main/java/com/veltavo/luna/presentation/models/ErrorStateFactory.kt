/*
 * Inflates the page error layout without attaching it, so the caller adds the view. Its retry
 * button removes the view from its parent before calling the retry block.
 */
package com.veltavo.luna.presentation.models

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import com.veltavo.luna.LunaLayoutIds

/**
 * Makes the view a page shows for an error: a message and a retry button. The view goes once its
 * retry is tapped (a failing retry shows a new one).
 */
class ErrorStateFactory {
    fun createErrorView(parent: ViewGroup, error: ErrorState, retryClick: () -> Unit): View =
        LayoutInflater.from(parent.context).inflate(LunaLayoutIds.pageError, parent, false).apply {
            // A view without a ViewGroup parent skips the removal but still runs retryClick.
            findViewById<Button>(LunaLayoutIds.pageErrorRetry).setOnClickListener {
                (this.parent as? ViewGroup)?.removeView(this)
                retryClick()
            }
        }

    fun create(parent: ViewGroup, errorState: ErrorState, onRetryBlock: () -> Unit): View =
        createErrorView(parent, errorState, onRetryBlock)
}
