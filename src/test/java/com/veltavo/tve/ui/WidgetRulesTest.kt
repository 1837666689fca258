/*
 * Binds model values directly into single views, with no server, and reads back which badge views
 * are VISIBLE, what they say, and how an ExpandableTextView's line limit and button change on
 * clicks. Each card is freshly inflated on a themed context, and stopKoin after every test keeps
 * one test's Koin context from reaching the next.
 */
package com.veltavo.tve.ui

import android.view.ContextThemeWrapper
import android.view.View
import android.widget.TextView
import com.veltavo.scigo.R
import com.veltavo.tve.ui.ExpandableTextView
import com.veltavo.tve.ui.components.models.LinkModel
import com.veltavo.tve.ui.components.models.VideoModel
import com.veltavo.tve.ui.components.views.contentgrid.cards.StandardCardView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.Date

/** The rules the cards rest on: which badges a video's card shows, and the description that expands. */
@RunWith(RobolectricTestRunner::class)
class WidgetRulesTest {
    /**
     * Wraps the Robolectric application in TveTheme so the card layouts inflate with the app's
     * theme attributes.
     */
    private val context = ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.TveTheme)

    @After
    fun tearDown() {
        stopKoin()
    }

    private fun card(video: VideoModel) = StandardCardView(context).apply { bind(video) }

    /**
     * True only for VISIBLE, so INVISIBLE and GONE both count as hidden.
     */
    private fun StandardCardView.shown(id: Int) = findViewById<View>(id).visibility == View.VISIBLE

    private fun StandardCardView.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun aVideoCardShowsTheBadgesOfItsVideo() {
        val hour = 3_600_000L
        // liveStart and liveEnd bracket the current time by one hour on each side, so the window
        // holds whenever the test runs.
        val now = System.currentTimeMillis()
        val live = card(VideoModel(id = "v1", title = "Launch", isLive = true, badge = "Premiere", canPlay = false,
            liveStart = Date(now - hour), liveEnd = Date(now + hour)))
        assertEquals(listOf(true, true, true, true), listOf(R.id.liveBadge, R.id.tileBadge, R.id.customBadge, R.id.lockIcon).map { live.shown(it) })
        assertEquals("Premiere", live.text(R.id.customBadge))
        // The tile badge is shown but empty; only the custom badge carries the Premiere text.
        assertEquals("", live.text(R.id.tileBadge))

        // A started video's time left: WidgetsTest's standard card.
        val unstarted = card(VideoModel(id = "v3", title = "Blue Ice", durationMs = 45 * 60_000))
        assertEquals(listOf(false, false, false, false), listOf(R.id.liveBadge, R.id.tileBadge, R.id.customBadge, R.id.lockIcon).map { unstarted.shown(it) })
        assertEquals(View.INVISIBLE, unstarted.findViewById<View>(R.id.videoProgressBar).visibility)
    }

    @Test
    fun aCardReusedForALinkAndThenAVideoShowsTheVideosNetworkIcon() {
        val card = card(VideoModel(id = "v3", title = "Blue Ice"))
        // Rebinding one card to a link and then to a video checks that bind resets the network
        // icon rather than only setting it.
        card.bind(LinkModel("l1", "More", null, null, null, null))
        assertEquals(false, card.shown(R.id.networkIcon))
        card.bind(VideoModel(id = "v4", title = "Red Sand"))
        assertEquals(true, card.shown(R.id.networkIcon))
    }

    @Test
    fun aDescriptionExpandsAndCollapsesOnItsButton() {
        val view = ExpandableTextView(context).apply { expandableText = "A long description" }
        val text = view.findViewById<TextView>(R.id.descriptionText)
        val button = view.findViewById<TextView>(R.id.expandButton)
        // Starts at two lines; each click toggles between ten lines with Less and two lines with
        // More.
        assertEquals(2, text.maxLines)
        button.performClick()
        assertEquals(10 to "Less", text.maxLines to button.text.toString())
        button.performClick()
        assertEquals(2 to "More", text.maxLines to button.text.toString())
        view.setCollapsedLineCount(6)
        assertEquals(6, text.maxLines)
        view.setCollapsedLines(3)
        assertEquals(3 to View.GONE, text.maxLines to button.visibility)
    }
}
