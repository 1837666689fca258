/*
 * Builds the hero carousel widget and feeds it each state's items as CarouselItemModels. Widget
 * creation reads the rotation interval from the features config through Koin. It wires each
 * call-to-action click to ItemNavigator, with the widget as the view.
 */
package com.veltavo.tve.ui.components.factories.hero

import android.content.Context
import com.veltavo.tve.domain.usecases.GetConfigUseCase
import com.veltavo.tve.ui.components.factories.ViewComponent
import com.veltavo.tve.ui.components.models.CarouselItemModel
import com.veltavo.tve.ui.components.views.hero.HeroCarouselWidget
import com.veltavo.tve.utils.ItemNavigator
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

/**
 * The hero carousel: the component's items, one at a time, turning as often as the remote config
 * says; an item's call to action opens (or plays) it.
 */
class HeroCarouselComponent(templateId: String) : ViewComponent<HeroCarouselWidget>(
    templateId,
    { context -> Widgets.create(context) },
    { widget, state -> widget.show(state.items().map { CarouselItemModel.from(it) }) }
) {
    private object Widgets : KoinComponent {
        fun create(context: Context): HeroCarouselWidget {
            // 0 when the features config, its hero-carousel part or the interval is missing.
            val seconds = get<GetConfigUseCase>().getFeaturesConfig()?.heroCarousel?.rotationTimeIntervalInSeconds ?: 0
            // lateinit lets the click lambda name the widget it is handed to; the lambda body
            // reads it only when invoked.
            lateinit var widget: HeroCarouselWidget
            widget = HeroCarouselWidget(context, { item, _, _ -> ItemNavigator.onItemClicked(widget, item) }, seconds)
            return widget
        }
    }
}
