/*
 * Shows a mini card with its header as a visible accessibility heading. It also arranges focus so
 * the kicker is the entry point and the button section sits directly below it.
 */
package com.veltavo.tve.ui.components.views.contentgrid.cards

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import com.veltavo.tve.extensions.attachFocusListener
import com.veltavo.tve.extensions.setAsAccessibilityHeading
import com.veltavo.tve.ui.components.models.CardModel
import com.veltavo.tve.utils.isKidsMode

class DetailListMiniWidgetWithHeader @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BaseMiniCardWidget(context, attrs, defStyleAttr) {

    private fun setupFocus() {
        with(getBinding()) {
            root.isFocusable = false
            // The root itself cannot take focus but passes focus on to its children, so focus
            // lands on the kicker.
            root.descendantFocusability = ViewGroup.FOCUS_AFTER_DESCENDANTS
            kicker.isFocusable = true
            // Down from the kicker goes to the button section, and up or left from the buttons
            // goes back to the kicker.
            kicker.nextFocusDownId = buttonSection.id
            buttonSection.nextFocusUpId = kicker.id
            buttonSection.nextFocusLeftId = kicker.id
            kicker.attachFocusListener(this@DetailListMiniWidgetWithHeader)
        }
    }

    override fun bindModel(model: CardModel) {
        super.bindModel(model)
        // The focus setup runs again on every bind; it only assigns the same values.
        setupFocus()
        with(getBinding()) {
            header.text = model.header()
            header.contentDescription = model.header()
            header.setAsAccessibilityHeading()
            header.visibility = View.VISIBLE
            // The header can take focus in touch mode only in kids mode.
            header.isFocusableInTouchMode = isKidsMode(header.context)
        }
    }
}
