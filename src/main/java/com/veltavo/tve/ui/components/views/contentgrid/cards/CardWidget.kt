/*
 * Base of every grid card, adding three checks that cards use while binding: whether remote config
 * enables badges, whether an accessibility service is on, and whether the device is a TV.
 * GetConfigUseCase is injected lazily through Koin on first use, so Koin must be started before a
 * card asks about badges.
 */
package com.veltavo.tve.ui.components.views.contentgrid.cards

import android.content.Context
import android.util.AttributeSet
import android.view.accessibility.AccessibilityManager
import com.veltavo.tve.domain.usecases.GetConfigUseCase
import com.veltavo.tve.presentation.utils.DeviceUtils
import com.veltavo.tve.ui.components.models.CardModel
import com.veltavo.tve.ui.components.views.BindableWidget
import org.koin.core.component.inject

/** A card of a content grid: its layout comes from [getBindingView], its content from [bind]. */
abstract class CardWidget @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BindableWidget<CardModel>(context, attrs, defStyleAttr) {

    private val getConfigUseCase: GetConfigUseCase by inject()

    /** Whether the remote config turns item badges on. */
    fun isBadgeEnabled(): Boolean = getConfigUseCase.getFeaturesConfig()?.badges?.isNewBadgeEnabled == true

    /** Editorial badges follow the same setting of the remote config. */
    fun isCustomBadgeEnabled(): Boolean = isBadgeEnabled()

    /** A screen reader (or another accessibility service) is on. */
    fun isAccessibilityEnabled(): Boolean =
        (context.getSystemService(Context.ACCESSIBILITY_SERVICE) as? AccessibilityManager)?.isEnabled == true

    /** Cards in grids are moved between with a remote's keys (TV). */
    val isGridFocusEnabled: Boolean
        get() = DeviceUtils.isTv(context)
}
