/*
 * A frame that holds a single inner button for a live-content item. On bind, the button's text and
 * content description are set to the item's title. Its leading icon shows whether the item's live
 * channel allows the current location. Clicks on the inner button are passed on to this outer
 * view.
 */
package com.veltavo.tve.ui.components.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.veltavo.scigo.R
import com.veltavo.tve.databinding.WatchNowButtonBinding
import com.veltavo.tve.extensions.resolveDrawable

class WatchNowButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    var binding: WatchNowButtonBinding

    init {
        // The inflated layout is attached as a child of this view, so no separate addView call is
        // needed.
        binding = WatchNowButtonBinding.inflate(LayoutInflater.from(context), this, true)
    }

    fun bind(data: WatchNowItem) {
        binding.watchNowButton.run {
            text = context.getString(data.content.titleRes)
            contentDescription = context.getString(data.content.titleRes)
            // A missing live channel counts as not allowed, so such items get the lock icon.
            val isLocationAllowed = data.content.liveChannel?.isLocationAllowed() ?: false
            // Only the start (left) slot gets a drawable, and it is drawn at its own intrinsic
            // size.
            setCompoundDrawablesWithIntrinsicBounds(
                if (isLocationAllowed)
                    this@WatchNowButton.resolveDrawable(R.drawable.ic_carousel_action)
                else
                    this@WatchNowButton.resolveDrawable(R.drawable.ic_lock_black), null, null, null
            )
            // Clicks on the inner button are forwarded to this view's own click listener
            setOnClickListener { this@WatchNowButton.performClick() }
        }
    }
}
