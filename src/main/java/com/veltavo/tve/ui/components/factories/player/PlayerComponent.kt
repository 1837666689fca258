/*
 * Renders the player component as one PlayerWidget bound to the first item, with the second item's
 * video passed as the one up next. It declares SetDefaultItemState as its action. The renderer
 * remembers the last widget it made, so later states rebind that widget. A new binder is filled
 * with state() straight away rather than waiting for the next change.
 */
package com.veltavo.tve.ui.components.factories.player

import android.view.View
import android.view.ViewGroup
import com.veltavo.luna.ComponentState
import com.veltavo.luna.data.models.LunaActionType
import com.veltavo.luna.templateengine.ComponentLifecycleHost
import com.veltavo.luna.templateengine.ComponentRenderer
import com.veltavo.luna.templateengine.RendererBinder
import com.veltavo.tve.ui.components.views.player.PlayerWidget

/** A page's player: the player widget playing the component's first item, the next one up next. */
class PlayerComponent(templateId: String) :
    ComponentLifecycleHost(templateId, listOf(LunaActionType.SetDefaultItemState)) {

    override fun createRenderers(): List<ComponentRenderer> = listOf(
        object : ComponentRenderer(this@PlayerComponent) {
            // Only the latest widget is kept; one created earlier by this renderer is no longer
            // rebound on state changes.
            private var widget: PlayerWidget? = null

            override fun onStateChanged(state: ComponentState) {
                widget?.let { bindFirstItem(it, state) }
            }

            override fun createBinder(arguments: ComponentLifecycleHost.RendererArgs): RendererBinder {
                val playerWidget = PlayerWidget(
                    arguments.context(),
                    lifecycleOwner = arguments.lifecycleOwner(),
                    internalName = templateId()
                ).apply {
                    layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                }
                widget = playerWidget
                bindFirstItem(playerWidget, state())
                return object : RendererBinder {
                    override fun view(): View = playerWidget
                }
            }

            private fun bindFirstItem(widget: PlayerWidget, state: ComponentState) {
                val items = state.items()
                // With no items the widget is left as it was; with one item it is bound with a
                // null up-next video.
                items.firstOrNull()?.let { widget.bind(PlayerWidget.PlayerModel(it, items.getOrNull(1)?.video)) }
            }
        }
    )

    companion object {
        const val TEMPLATE_ID = "player"
    }
}
