/*
 * Two resource helpers: one resolves a theme attribute into a TypedValue, and the other renders a
 * drawable resource into a new ARGB bitmap.
 */
package com.ixtevia.app.ext

import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Canvas
import android.util.TypedValue
import androidx.annotation.AttrRes
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat

/**
 * Resolves [attr] in this theme; `.data` holds a colour attribute's value.
 */
fun Resources.Theme.getThemeAttribute(@AttrRes attr: Int): TypedValue =
    TypedValue().also { resolveAttribute(attr, it, true) }

/**
 * Draws the (vector) drawable [id] at its intrinsic size into a new bitmap.
 */
fun Context.getBitmapFromVectorDrawable(@DrawableRes id: Int): Bitmap {
    // The !! throws NullPointerException when the id yields no drawable.
    val drawable = ContextCompat.getDrawable(this, id)!!
    // A drawable with no intrinsic size reports -1, and createBitmap throws for sizes below 1;
    // coerceAtLeast(1) turns such a size into a 1×1 bitmap.
    val bitmap = Bitmap.createBitmap(
        drawable.intrinsicWidth.coerceAtLeast(1),
        drawable.intrinsicHeight.coerceAtLeast(1),
        Bitmap.Config.ARGB_8888
    )
    val canvas = Canvas(bitmap)
    drawable.setBounds(0, 0, canvas.width, canvas.height)
    drawable.draw(canvas)
    return bitmap
}
