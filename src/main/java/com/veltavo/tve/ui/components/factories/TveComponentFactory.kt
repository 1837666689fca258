/*
 * Maps a Luna template id to the component that renders it, and returns null for ids it does not
 * know. The checks run in order, so content-grid ids are tried first. Any id that ContentGridType
 * recognises becomes a ContentGridComponent, even if it also equals a later constant. Every other
 * component is built from its template id alone; only grids also get the Context.
 */
package com.veltavo.tve.ui.components.factories

import android.content.Context
import com.veltavo.luna.templateengine.ComponentFactory
import com.veltavo.luna.templateengine.ComponentLifecycleHost
import com.veltavo.tve.ui.components.factories.article.ArticleComponent
import com.veltavo.tve.ui.components.factories.contentgrid.ContentGridComponent
import com.veltavo.tve.ui.components.factories.contentgrid.ContentGridType
import com.veltavo.tve.ui.components.factories.highlight.HighlightComponent
import com.veltavo.tve.ui.components.factories.hero.HeroCarouselComponent
import com.veltavo.tve.ui.components.factories.player.PlayerComponent
import com.veltavo.tve.ui.components.factories.player.PlaylistComponent

/** The app's widgets for Luna components, by template: content grids, the player, the playlist, the hero carousel, articles and highlights. */
class TveComponentFactory : ComponentFactory {
    override fun create(templateId: String, context: Context): ComponentLifecycleHost? = when {
        ContentGridType.fromTemplateId(templateId) != null -> ContentGridComponent(templateId, context)
        templateId == PlayerComponent.TEMPLATE_ID -> PlayerComponent(templateId)
        templateId == PlaylistComponent.TEMPLATE_ID -> PlaylistComponent(templateId)
        templateId == HERO_CAROUSEL -> HeroCarouselComponent(templateId)
        templateId == ARTICLE -> ArticleComponent(templateId)
        templateId == HIGHLIGHT -> HighlightComponent(templateId)
        else -> null
    }

    companion object {
        /**
         * Compared exactly, case included, with the id passed to create.
         */
        const val HERO_CAROUSEL = "hero-carousel"
        const val ARTICLE = "article"
        const val HIGHLIGHT = "highlight"
    }
}
