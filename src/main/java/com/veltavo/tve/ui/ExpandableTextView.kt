/*
 * Shows a description text that toggles between a collapsed and an expanded maxLines, with a
 * button that switches the state and its label. The line counts and an expandable flag come from
 * styled attributes in init, which also starts the view collapsed and wires the button. Each click
 * updates expanded, maxLines and the label, then logs a click event through the EventTracker that
 * Koin injects. After a configuration change, a one-shot layout listener decides whether the
 * button should be shown. Public setters let callers change the text, the text styles and the
 * collapsed line count.
 */
package com.veltavo.tve.ui

import android.content.Context
import android.content.res.Configuration
import android.content.res.TypedArray
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewTreeObserver
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.TextViewCompat
import com.veltavo.scigo.R
import com.veltavo.tve.databinding.ExpandableTextViewBinding
import com.veltavo.tve.eventtracker.EventTracker
import com.veltavo.tve.eventtracker.click.model.ClickEvent
import com.veltavo.tve.ui.components.utils.ClickAction
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class ExpandableTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    ConstraintLayout(context, attrs, defStyleAttr),
    KoinComponent {

    /**
     * expanded tracks which line limit is active; collapsedLines and expandedLines are the
     * maxLines values used for each state, overwritten from attributes in init.
     */
    private var expanded: Boolean = false
    private var collapsedLines: Int = 2
    private var expandedLines: Int = 10
    private var expandable: Boolean = true

    /**
     * Inflating with this as parent attaches the layout, so the children are in place as soon as
     * the constructor runs.
     */
    private val binding: ExpandableTextViewBinding =
        ExpandableTextViewBinding.inflate(LayoutInflater.from(context), this)
    var moreButton: AppCompatTextView = binding.expandButton
    private val eventManager: EventTracker by inject()

    var expandableText: String
        get() = binding.descriptionText.text.toString()
        set(value) {
            binding.descriptionText.text = value
        }

    init {

        val typedArray =
            context.obtainStyledAttributes(attrs, com.veltavo.tve.R.styleable.ExpandableTextView)
        setLinesCollapsed(typedArray)

        // Attribute index 0 is the expandable flag, default true; setLinesCollapsed reads indices
        // 1 and 2 with defaults 2 and 10.
        expandable = typedArray.getBoolean(0, true)
        binding.descriptionText.maxLines = collapsedLines
        // Only set here. checkEllipsis later sets visibility from the layout, and keeps the button
        // hidden when not expandable.
        binding.expandButton.visibility = if (expandable) VISIBLE else GONE
        typedArray.recycle()

        bindExpandClick()
    }

    /**
     * A configuration change can rewrap the text, so the button's visibility is recomputed after
     * the next layout.
     */
    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)

        checkEllipsis()
    }

    private fun setLinesCollapsed(typedArray: TypedArray) {
        collapsedLines =
            typedArray.getInteger(1, 2)
        expandedLines =
            typedArray.getInteger(2, 10)
    }

    private fun checkEllipsis() {
        // The text is forced visible so it gets a layout, then a listener inspects that layout
        // once.
        binding.descriptionText.visibility = VISIBLE
        binding.descriptionText.viewTreeObserver.addOnGlobalLayoutListener(
            object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    val layout = binding.descriptionText.layout
                    // The expand button is only needed when the text is cut off or runs past two lines
                    layout?.let {
                        val lineCount = it.lineCount
                        // && binds tighter than ||, so the inner part is (last line ellipsized) ||
                        // lineCount > 2. Example: three lines with no ellipsis still show the button. The
                        // lineCount > 0 check keeps getEllipsisCount from being called with -1.
                        if (expandable && (lineCount > 0 &&
                            it.getEllipsisCount(lineCount - 1) > 0 ||
                            lineCount > 2)
                        ) {
                            binding.expandButton.visibility = VISIBLE
                        } else {
                            binding.expandButton.visibility = GONE
                        }
                    }
                    // Removing itself makes the listener run once; left attached, it would
                    // recompute on every layout pass. It is also removed when layout is null, so
                    // no later pass retries.
                    binding.descriptionText.viewTreeObserver.removeOnGlobalLayoutListener(this)
                }
            }
        )
    }

    private fun collapse() {
        expanded = false
        binding.descriptionText.maxLines = collapsedLines
        binding.expandButton.text = context.getString(R.string.more_text)
    }

    private fun expand() {
        expanded = true
        binding.descriptionText.maxLines = expandedLines
        binding.expandButton.text = context.getString(R.string.less_text)
    }

    private fun trackExpandClick(elementType: String) {
        eventManager.trackClick(
            ClickEvent(
                action = "show",
                elementType = elementType,
                text = binding.expandButton.text.toString()
            )
        )
    }

    /**
     * Applies a text appearance style resource to the description; setExpandOptionTextStyle does
     * the same for the button.
     */
    fun setDescriptionTextStyle(style: Int) {
        TextViewCompat.setTextAppearance(binding.descriptionText, style)
    }

    fun setExpandOptionTextStyle(style: Int) {
        TextViewCompat.setTextAppearance(binding.expandButton, style)
    }

    private fun bindExpandClick() {
        binding.expandButton.setOnClickListener {
            if (expanded) {
                collapse()
                // Tracking follows the toggle, so the event text is the label just set, e.g.
                // collapsing records the more_text string.
                trackExpandClick(ClickAction.MORE.value)
            } else {
                expand()
                trackExpandClick(ClickAction.LESS.value)
            }
        }
    }

    companion object

    /** Shows [lines] lines while collapsed; the button stays. */
    fun setCollapsedLineCount(lines: Int) {
        collapsedLines = lines
        // While expanded, the new count only shows on the next collapse.
        if (!expanded) binding.descriptionText.maxLines = lines
    }

    /** Back to the default number of collapsed lines. */
    fun useDefaultCollapsedLines() = setCollapsedLineCount(DEFAULT_COLLAPSED_LINES)

    /**
     * collapsedLines and expanded are left unchanged, and checkEllipsis after a configuration
     * change can show the button again when expandable.
     */
    fun setCollapsedLines(maxLines: Int) {
        binding.descriptionText.maxLines = maxLines
        binding.expandButton.visibility = GONE
    }
}

/**
 * Matches the collapsedLines field default and the fallback for attribute index 1.
 */
private const val DEFAULT_COLLAPSED_LINES = 2
