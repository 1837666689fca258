/*
 * Redraws a vertical list of highlights on every state. Old children are removed, and only video
 * items are kept and turned into VideoModels. The first video becomes the large widget, followed
 * by a Watch Now button when it is live. An Up Next heading comes before the rest, each shown as a
 * mini widget. Every clickable view passes its own view and video to ItemNavigator.
 */
package com.veltavo.tve.ui.components.factories.highlight

import android.view.ViewGroup
import android.widget.LinearLayout
import com.veltavo.luna.data.models.ComponentItem
import com.veltavo.scigo.R
import com.veltavo.tve.ui.components.factories.ViewComponent
import com.veltavo.tve.ui.components.models.VideoModel
import com.veltavo.tve.ui.components.views.UpNextTextWidget
import com.veltavo.tve.ui.components.views.WatchNowButton
import com.veltavo.tve.ui.components.views.WatchNowItem
import com.veltavo.tve.ui.components.views.tabbed.content.highlight.HighlightLargeWidget
import com.veltavo.tve.ui.components.views.tabbed.content.highlight.HighlightMiniWidget
import com.veltavo.tve.utils.ItemNavigator

/**
 * Highlights: the component's first video large (a live one with its "Watch Now" button), then,
 * under "Up Next", the others as mini highlights. Picking one opens (plays) it.
 */
class HighlightComponent(templateId: String) : ViewComponent<LinearLayout>(
    templateId,
    { context ->
        LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
    },
    { layout, state ->
        layout.removeAllViews()
        // Items of other kinds are skipped, so a link at the head of the list never becomes the
        // large highlight.
        val videos = state.items().filter { it.kind == ComponentItem.KIND_VIDEO }.map { VideoModel.from(it) }
        val context = layout.context
        videos.firstOrNull()?.let { first ->
            layout.addView(HighlightLargeWidget(context).apply {
                bind(first)
                setOnClickListener { ItemNavigator.onItemClicked(this, first) }
            })
            if (first.isLive) layout.addView(WatchNowButton(context).apply {
                // Finds the raw item again by id to hand its Video to the button; the VideoModel
                // carries that item's id, so a match exists.
                bind(WatchNowItem(WatchNowItem.Content(R.string.watch_now, state.items().first { it.id == first.id }.video)))
                setOnClickListener { ItemNavigator.onItemClicked(this, first) }
            })
        }
        // Up Next names the second video, which is also the first mini; with a single video
        // neither the heading nor any mini appears.
        if (videos.size > 1) layout.addView(UpNextTextWidget(context).apply { bind(videos[1]) })
        videos.drop(1).forEach { video ->
            layout.addView(HighlightMiniWidget(context).apply {
                bind(video)
                setOnClickListener { ItemNavigator.onItemClicked(this, video) }
            })
        }
    }
)
