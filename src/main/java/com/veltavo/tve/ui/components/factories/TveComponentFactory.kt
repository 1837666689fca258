package com.veltavo.tve.ui.components.factories

import android.content.Context
import com.veltavo.luna.templateengine.ComponentFactory
import com.veltavo.luna.templateengine.ComponentLifecycleHost
import com.veltavo.tve.ui.components.factories.contentgrid.ContentGridComponent
import com.veltavo.tve.ui.components.factories.contentgrid.ContentGridType
import com.veltavo.tve.ui.components.factories.player.PlayerComponent

/** The app's widgets for Luna components: content grids and the player (the other templates have none yet). */
class TveComponentFactory : ComponentFactory {
    override fun create(templateId: String, context: Context): ComponentLifecycleHost? = when (templateId) {
        PlayerComponent.TEMPLATE_ID -> PlayerComponent(templateId, context)
        else -> ContentGridType.fromTemplateId(templateId)?.let { ContentGridComponent(templateId, context) }
    }
}
