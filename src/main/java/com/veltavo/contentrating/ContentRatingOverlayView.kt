/*
 * Content-rating variant of the extra-overlay view. It obtains its presenter from Koin under the
 * ContentRatingPresenter qualifier and passes the view itself as the parameter.
 */
package com.veltavo.contentrating

import android.content.Context
import android.util.AttributeSet
import com.veltavo.di.KoinProvider
import com.veltavo.overlay.extraoverlay.BaseExtraOverlayView
import com.veltavo.overlay.extraoverlay.ExtraOverlayPresenter
import org.koin.core.parameter.parametersOf
import org.koin.core.qualifier.named

class ContentRatingOverlayView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : BaseExtraOverlayView(context, attrs, defStyleAttr) {
    /**
     * Because this is lazy, Koin resolves the presenter only when presenter is first read.
     */
    private val presenterLazy: Lazy<ExtraOverlayPresenter> = KoinProvider.getKoin(context).inject(
        qualifier = named<ContentRatingPresenter>()
    ) {
        parametersOf(this)
    }

    init {
        onViewDestroyed()
    }

    override val presenter: ExtraOverlayPresenter
        get() = presenterLazy.value
}
