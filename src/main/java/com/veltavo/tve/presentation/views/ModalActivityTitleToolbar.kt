/*
 * Toolbar for a modal screen that configures its host after every page load. It turns on up
 * navigation and a fixed title on the host's action bar. It also makes the navigation icon fire
 * the back-press event and then finish the hosting activity. The event trigger comes from the Koin
 * container, but only the first time the icon is clicked.
 */
package com.veltavo.tve.presentation.views

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.RecyclerView
import com.veltavo.common.ActivityContextHelper
import com.veltavo.luna.presentation.BaseLunaActivity
import com.veltavo.luna.presentation.LunaModalActivityToolbar
import com.veltavo.luna.templateengine.PageLoadRequestContext
import com.veltavo.scigo.R
import com.veltavo.tve.eventmanager.screeneventtriggers.BackPressClickEventTrigger
import org.koin.core.component.KoinComponent

class ModalActivityTitleToolbar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LunaModalActivityToolbar(context, attrs, defStyleAttr), KoinComponent {

    private val scope = getKoin()
    /**
     * Resolved lazily, so building the toolbar does not touch the Koin container; the lookup
     * happens on the first navigation click.
     */
    private val backPressClickEvent: BackPressClickEventTrigger by lazy { scope.get(BackPressClickEventTrigger::class, null, null) }

    override fun onPageLoaded(
        requestContext: PageLoadRequestContext?,
        targetPage: String,
        content: RecyclerView?
    ) {
        super.onPageLoaded(requestContext, targetPage, content)
        // Runs after the superclass handler on every page load. Repeated loads replace the
        // navigation listener rather than stacking another one.
        configureToolbar()
    }

    fun configureToolbar() {
        val activity = ActivityContextHelper.findActivity(this)
        // Only a BaseLunaActivity host gets its action bar configured; the navigation listener
        // below is set for any host.
        if (activity is BaseLunaActivity) {
            activity.supportActionBar?.run {
                setDisplayShowHomeEnabled(true)
                setDisplayHomeAsUpEnabled(true)
                setDisplayShowTitleEnabled(true)
                setTitle(R.string.my_list)
            }
        }

        setNavigationOnClickListener {
            // The event fires before finish(). If no activity can be found, only the event fires
            // and nothing is finished.
            backPressClickEvent.fire()
            ActivityContextHelper.findActivity(this)?.finish()
        }
    }
}
