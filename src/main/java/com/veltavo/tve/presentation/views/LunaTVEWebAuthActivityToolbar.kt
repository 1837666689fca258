/*
 * A toolbar whose page header closes the hosting activity: when attached, it finds its
 * ModalPageHeader child and binds it to a model whose callback finishes the activity.
 */
package com.veltavo.tve.presentation.views

import android.content.Context
import android.util.AttributeSet
import com.veltavo.luna.presentation.ActionToolbar
import com.veltavo.luna.utils.LunaActivityUtils
import com.veltavo.scigo.R
import kotlin.jvm.JvmOverloads

class LunaTVEWebAuthActivityToolbar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ActionToolbar(context, attrs, defStyleAttr) {

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // This expects a ModalPageHeader child with id pageHeader to exist when the view is
        // attached.
        val pageToolbar = findViewById<ModalPageHeader>(R.id.pageHeader)
        pageToolbar.bind(
            ModalPageHeader.Model {
                // If no activity can be found from this view, the callback does nothing.
                LunaActivityUtils.getActivity(this@LunaTVEWebAuthActivityToolbar)?.finish()
            }
        )
    }
}
