/*
 * Exposes BadgeLabelBase as a concrete view that layouts can inflate by class name, adding no
 * behaviour of its own.
 */
package com.veltavo.tve.presentation.badge.ui

import android.content.Context
import android.util.AttributeSet

class CustomBadgeLabelView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : BadgeLabelBase(context, attrs, defStyleAttr)
