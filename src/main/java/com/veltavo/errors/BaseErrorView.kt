/*
 * A LinearLayout that inflates its own layout and stays hidden until showError runs. showError
 * maps the error's code, fills in the message, sets up the action button through two overridable
 * hooks and then becomes visible. Subclasses change the button's text, visibility and action by
 * overriding those hooks, and hear of each shown error through onErrorDisplayed.
 */
package com.veltavo.errors

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.veltavo.common.findActivity
import com.veltavo.scigo.R

/**
 * The player's error view: a title, the error's message, an action button (retry, unless a
 * subclass gives it another action) and a back button that leaves the player's screen. Hidden
 * until an error is shown.
 */
open class BaseErrorView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr), ErrorView {

    /** Told of the user's retry. */
    var callbacks: PlayerErrorCallbacks? = null

    /**
     * Lazy because the init block below inflates the layout; a plain initializer would run first,
     * before the button exists.
     */
    private val actionButton: Button by lazy { findViewById(R.id.error_action_button) }

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER
        LayoutInflater.from(context).inflate(R.layout.player_error_view, this, true)
        // When no activity is found, the back button does nothing.
        findViewById<Button>(R.id.error_back_button).setOnClickListener { context.findActivity()?.onBackPressed() }
        visibility = GONE
    }

    override fun showError(errorMessageResId: Int, showButton: Boolean, errorCode: String, isAudioOnly: Boolean) {
        val message = context.getString(errorMessageResId)
        // The hooks receive the mapped code. Example: the no-connection message with no code
        // arrives as "11000".
        val code = ErrorMapper.viewCode(errorMessageResId, errorCode)
        findViewById<TextView>(R.id.error_message_text).text = message
        // The hooks run in this order, label and visibility before the click action, and only then
        // does the view show.
        setupErrorView(showButton, code)
        setupButtonClickListener(code)
        visibility = VISIBLE
        onErrorDisplayed(message, code)
    }

    /** Shows the action button as retry, when [showButton]. */
    open fun setupErrorView(showButton: Boolean, errorCode: String) {
        actionButton.setText(R.string.player_retry)
        actionButton.visibility = if (showButton) VISIBLE else GONE
    }

    /** The action button retries (the back button leaves the screen, whatever the error). */
    open fun setupButtonClickListener(errorCode: String) {
        actionButton.setOnClickListener { callbacks?.onRetryClicked() }
    }

    /** Told of each error shown, with its message and code. */
    open fun onErrorDisplayed(message: String, errorCode: String) {}
}
