/*
 * Renders article components as a vertical LinearLayout that is rebuilt on every state: all old
 * children are removed, then one ArticleWidget per item is added in item order.
 */
package com.veltavo.tve.ui.components.factories.article

import android.view.ViewGroup
import android.widget.LinearLayout
import com.veltavo.tve.ui.components.factories.ViewComponent
import com.veltavo.tve.ui.components.models.ArticleModel
import com.veltavo.tve.ui.components.views.article.ArticleWidget

/** Articles: each of the component's articles as its body, in the article styles. */
class ArticleComponent(templateId: String) : ViewComponent<LinearLayout>(
    templateId,
    { context ->
        LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
    },
    { layout, state ->
        layout.removeAllViews()
        // An empty item list leaves the layout with no children.
        state.items().forEach { item -> layout.addView(ArticleWidget(layout.context).apply { bind(ArticleModel.from(item)) }) }
    }
)
