/*
 * Holds the helpers the player tests share. page builds a JSON:API page body with one collection
 * of a chosen template and optional rails around it. turn and enterFullScreenAndTurn recreate the
 * activity in another orientation. online gives the shadowed connectivity manager a validated
 * Wi-Fi network. The turn helpers return a new activity instance, so callers must replace their
 * reference with it.
 */
package com.veltavo.tve.player

import android.content.pm.ActivityInfo
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.view.View
import com.veltavo.luna.mobile.presentation.LunaMainActivity
import com.veltavo.scigo.R
import com.veltavo.tve.Pages
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities

/** A Sonic CMS home page holding one component of a player template, and waiting on the main looper. */
object PlayerPages {
    /** Taps the full-screen button and, once landscape is asked for, makes the screen anew in landscape, as a device's turn does. */
    fun enterFullScreenAndTurn(activity: ActivityController<LunaMainActivity>): LunaMainActivity {
        activity.get().findViewById<View>(R.id.fullscreen_toggle).performClick()
        // The turn happens only once landscape has been requested, as on a device that turns after
        // the request.
        Pages.waitFor { activity.get().requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE }
        return turn(activity, "+land")
    }

    /** Makes the screen anew in [orientation] ("+land" or "+port"), as a device's turn does. */
    fun turn(activity: ActivityController<LunaMainActivity>, orientation: String): LunaMainActivity {
        RuntimeEnvironment.setQualifiers(orientation)
        // recreate destroys the activity and builds a new one under the new qualifiers; the
        // returned instance replaces the caller's.
        return activity.recreate().get()
    }

    /** The home page (or the page of [alias]): one collection of [template] whose items are the videos [ids], with a rail showing the show [before] or [after] it. */
    fun page(template: String, vararg ids: String, alias: String = "home", before: String? = null, after: String? = null): String {
        // Each video id X gets a collection item iX pointing at video X, named Video X; for ids v1
        // and v2 the collection lists iv1 and iv2.
        val items = ids.joinToString(",") { """{"type":"collectionItem","id":"i$it"}""" }
        val included = ids.joinToString(",") {
            """{"type":"collectionItem","id":"i$it","attributes":{},"relationships":{"video":{"data":{"type":"video","id":"$it"}}}},""" +
                """{"type":"video","id":"$it","attributes":{"name":"Video $it","videoType":"EPISODE"}}"""
        }
        // Rails are keyed b (before) and a (after), and their ids are built from that key (pb, cb,
        // ib, sb and so on), so a video id of a or b would give its item the same id as a rail's
        // item.
        val rails = listOfNotNull(before?.let { "b" to it }, after?.let { "a" to it })
        // Each row ends with a comma, so the joined rows sit directly before the p0 entry in
        // included.
        val rows = rails.associate { (at, show) ->
            at to ("""{"type":"collectionItem","id":"p$at","attributes":{},"relationships":{"collection":{"data":{"type":"collection","id":"c$at"}}}},""" +
                """{"type":"collection","id":"c$at","attributes":{"title":"More Like This","component":{"templateId":"standard-secondary"}},"relationships":{"items":{"data":[{"type":"collectionItem","id":"i$at"}]}}},""" +
                """{"type":"collectionItem","id":"i$at","attributes":{},"relationships":{"show":{"data":{"type":"show","id":"s$at"}}}},""" +
                """{"type":"show","id":"s$at","attributes":{"name":"$show"}},""")
        }
        // Page items in order: the before rail, the collection p0, then the after rail; with only
        // after set this lists p0 then pa.
        val order = listOfNotNull(before?.let { "pb" }, "p0", after?.let { "pa" }).joinToString(",") { """{"type":"collectionItem","id":"$it"}""" }
        // The page id is always home; only the alias attribute follows the alias argument.
        return """{"data":{"type":"page","id":"home","attributes":{"alias":"$alias","title":"Home"},
            "relationships":{"items":{"data":[$order]}}},"included":[${rows.values.joinToString("")}
            {"type":"collectionItem","id":"p0","attributes":{},"relationships":{"collection":{"data":{"type":"collection","id":"c0"}}}},
            {"type":"collection","id":"c0","attributes":{"title":"Watch","component":{"templateId":"$template"}},"relationships":{"items":{"data":[$items]}}},
            $included]}"""
    }

    /** The device on a validated Wi-Fi network (Robolectric's default network is not validated). */
    fun online() {
        val manager = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)
        val capabilities = ShadowNetworkCapabilities.newInstance()
        shadowOf(capabilities).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        // The capabilities are attached to whatever network the manager reports as active.
        shadowOf(manager).setNetworkCapabilities(manager.activeNetwork, capabilities)
    }
}
