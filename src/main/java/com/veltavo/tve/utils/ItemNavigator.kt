/*
 * Handles card clicks. ClickInteractionHelper gets the view's context, its lifecycle owner and the
 * login journey from Koin. Only when the helper runs the trailing lambda is the item mapped to a
 * page and opened; an item with no page opens nothing.
 */
package com.veltavo.tve.utils

import android.view.View
import androidx.lifecycle.findViewTreeLifecycleOwner
import com.veltavo.luna.LunaManager
import com.veltavo.luna.features.LunaFeatures
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

/**
 * What picking a card or hero item does: [ClickInteractionHelper] asks for sign-in or tells the
 * user the item is not in their package when it must, else the item's page opens.
 */
object ItemNavigator : KoinComponent {
    fun onItemClicked(view: View, item: Any) {
        val context = view.context
        ClickInteractionHelper.handleClick(context, item, view.findViewTreeLifecycleOwner(), get<LunaFeatures.LoginJourney>()) {
            NavigationHelper.pageOf(item)?.let { NavigationHelper.openPage(context, get<LunaManager>(), it) }
        }
    }
}
