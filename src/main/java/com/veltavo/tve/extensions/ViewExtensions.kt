package com.veltavo.tve.extensions

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.Gravity
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.core.view.ViewCompat

/** A drawable of the app, for this view's theme. */
fun View.resolveDrawable(drawableRes: Int): Drawable? = ContextCompat.getDrawable(context, drawableRes)?.mutate()

fun Drawable.tint(color: Int) = DrawableCompat.setTint(this, color)

/** Shows [view] as a toast at the bottom of the screen. */
fun Context.showToast(view: View) {
    @Suppress("DEPRECATION")
    Toast(this).apply {
        this.view = view
        duration = Toast.LENGTH_SHORT
        setGravity(Gravity.BOTTOM or Gravity.FILL_HORIZONTAL, 0, 0)
    }.show()
}

/** Shows the layout [layoutRes] as a toast. */
fun Context.showLayoutToast(layoutRes: Int) = showToast(View.inflate(this, layoutRes, null))

/** Shows [view] as a toast, as the item dialogs do. */
fun Context?.showCustomToast(view: View) {
    this?.showToast(view)
}

/** Marks this text as the heading of its screen for accessibility services. */
fun TextView.configureAsTitle() = ViewCompat.setAccessibilityHeading(this, true)

/** Marks this view as a heading for accessibility services. */
fun View.setAsAccessibilityHeading() = ViewCompat.setAccessibilityHeading(this, true)

fun View.setAsHeading() = setAsAccessibilityHeading()

/** Shows [target] as selected while this view has the focus. */
fun View.attachFocusListener(target: View) = setOnFocusChangeListener { _, hasFocus -> target.isSelected = hasFocus }
