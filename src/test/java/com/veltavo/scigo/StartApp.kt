/*
 * Boots one activity under Robolectric with the app's own manifest, lets its asynchronous work run
 * for a few seconds, then prints the visible view tree and renders the window into a 1080x1920
 * PNG. The intent is the package's launcher entry unless the activity property names a class, and
 * the tab property adds an extra to whichever intent was chosen. The startup provider and the
 * permission grant come before the activity is built, so its creation already sees both. print
 * walks the tree depth-first and indents two spaces per level.
 */
package com.veltavo.scigo

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.startup.InitializationProvider
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.io.FileOutputStream

/**
 * The start command (README): boots the manifest's launcher activity, or the one named by
 * -Dactivity=<class>, with the app's own manifest and Application; prints the screen's view tree
 * and saves it as target/start.png. Run with `mvn -q test -Dtest=StartApp`.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        // What the manifest's androidx.startup provider does on a device (Robolectric starts no providers).
        Robolectric.setupContentProvider(InitializationProvider::class.java)
        // Granted before the activity exists, so any permission check made while it starts up
        // finds notifications already allowed.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        // An unset property becomes the empty string, and that selects the launcher intent.
        val name = System.getProperty("activity").orEmpty()
        // The `!!` ends the run if the manifest declares no launcher activity for the package.
        val intent = if (name.isEmpty()) app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        else Intent().setClassName(app, name)
        // The main screen's tab to open (-Dtab=4: Account).
        System.getProperty("tab")?.toIntOrNull()?.let { intent.putExtra("SELECTED_TAB_INDEX", it) }
        // The class is loaded from the intent's component, so an -Dactivity name that resolves to
        // no class throws here before anything is built.
        @Suppress("UNCHECKED_CAST")
        val cls = Class.forName(intent.component!!.className) as Class<Activity>
        // setup() takes the activity through create, start, resume and visible in one call.
        val activity = Robolectric.buildActivity(cls, intent).setup().get()
        // Forty rounds of idling, each followed by a 100 ms sleep, give background work up to
        // about four seconds of wall time to post its results to the main looper before the tree
        // is read.
        repeat(40) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(100)
        }
        val root = activity.window.decorView
        println("Screen: ${cls.name}")
        print(root, 0)
        // Measured and laid out at exactly the bitmap's size, so the drawing fills the 1080x1920
        // image edge to edge.
        root.measure(
            View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY)
        )
        root.layout(0, 0, 1080, 1920)
        val bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        // The path is relative to the working directory, and the target directory must already
        // exist or the stream throws.
        val png = File("target/start.png")
        FileOutputStream(png).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Saved ${png.absolutePath}")
    }

    private fun print(view: View, depth: Int) {
        // A hidden group returns here, so its whole subtree is left out of the printout.
        if (view.visibility != View.VISIBLE) return
        // Only positive ids are looked up; an id with no resource entry name prints no #id instead
        // of failing the run.
        val id = if (view.id > 0) runCatching { view.resources.getResourceEntryName(view.id) }.getOrNull() else null
        val text = (view as? TextView)?.text?.takeIf { it.isNotEmpty() }?.let { " \"$it\"" } ?: ""
        println("  ".repeat(depth) + view.javaClass.simpleName + (id?.let { " #$it" } ?: "") + text)
        if (view is ViewGroup) for (i in 0 until view.childCount) print(view.getChildAt(i), depth + 1)
    }
}
