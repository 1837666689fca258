/*
 * Renders the playlist component as a PlaylistPlayerWidget bound to the videos of its items. Two
 * fields outlive any one widget. The position-request LiveData is handed to every widget.
 * lastPlayedPosition is updated by each widget as it plays and handed to the next widget as its
 * starting point. The renderer rebinds the latest widget on each state change and binds a new
 * widget with the current state at once.
 */
package com.veltavo.tve.ui.components.factories.player

import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.MutableLiveData
import com.veltavo.luna.ComponentState
import com.veltavo.luna.templateengine.ComponentLifecycleHost
import com.veltavo.luna.templateengine.ComponentRenderer
import com.veltavo.luna.templateengine.RendererBinder
import com.veltavo.tve.ui.components.models.PlaylistModel
import com.veltavo.tve.ui.components.views.PlaylistPlayerWidget

/**
 * A page's playlist: the playlist player playing the component's videos one after the other. A
 * widget made again for the page (the page shown anew) starts at the item that played last.
 */
class PlaylistComponent(templateId: String) : ComponentLifecycleHost(templateId, emptyList()) {
    private val playVideoAtPosition = MutableLiveData<Int>()
    /**
     * -1 until a widget reports a playing index; that value is what the first widget receives.
     */
    private var lastPlayedPosition = -1

    override fun createRenderers(): List<ComponentRenderer> = listOf(
        object : ComponentRenderer(this@PlaylistComponent) {
            private var widget: PlaylistPlayerWidget? = null

            override fun onStateChanged(state: ComponentState) {
                widget?.let { bindVideos(it, state) }
            }

            override fun createBinder(arguments: RendererArgs): RendererBinder {
                val playlistWidget = PlaylistPlayerWidget(
                    previouslyPlayedPosition = lastPlayedPosition,
                    playlistArgs = arguments,
                    playVideoAtPositionRequest = playVideoAtPosition,
                    internalName = templateId()
                ).apply {
                    layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                }
                // Observed for the page's lifecycle owner, so LiveData stops delivering once that
                // owner is destroyed.
                playlistWidget.getPlayingVideoItemIndex().observe(arguments.lifecycleOwner) { lastPlayedPosition = it }
                widget = playlistWidget
                bindVideos(playlistWidget, state())
                return object : RendererBinder {
                    override fun view(): View = playlistWidget
                }
            }

            private fun bindVideos(widget: PlaylistPlayerWidget, state: ComponentState) {
                val videos = state.items().mapNotNull { it.video }
                // Items without a video are dropped; when none has one, the widget keeps its
                // previous playlist or stays unbound.
                if (videos.isNotEmpty()) widget.bind(PlaylistModel(videos, state.title()))
            }
        }
    )

    companion object {
        const val TEMPLATE_ID = "playlist"
    }
}
