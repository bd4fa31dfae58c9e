/*
 * Wraps another drawable, gives it the same bounds, and in draw mirrors and shifts the canvas
 * before drawing it; alpha and colour filter are forwarded to it.
 */
package com.ixtevia.app.view.common

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.drawable.Drawable

/**
 * Draws [drawable] pushed along the x axis so that only [offset] pixels of it reach into the
 * bounds: 0 shows nothing, the full width shows all of it. Used as a gauge mask, the offset is the
 * filled length. A [scaleDir] of -1 mirrors it, so the gauge fills from the other side.
 */
class TransformDrawable(
    private val drawable: Drawable,
    private val scaleDir: Float,
    private val offset: Float
) : Drawable() {

    /**
     * The wrapped drawable always shares these bounds, so the shift in draw is measured from them.
     */
    override fun onBoundsChange(bounds: Rect) {
        drawable.bounds = bounds
    }

    override fun draw(canvas: Canvas) {
        val b = bounds
        canvas.save()
        // A scale of -1 about the centre mirrors the picture; the translate after it works in
        // mirrored space, so the shift then runs the other way too.
        canvas.scale(scaleDir, 1f, b.exactCenterX(), b.exactCenterY())
        // Example: width 200 and offset 50 shift by -150, so the drawable's last 50 px cover the
        // first 50 px of the bounds; with scaleDir -1 they cover the last 50 px. The offset is
        // fixed, so a new fill needs a new instance.
        canvas.translate(offset - b.width(), 0f)
        drawable.draw(canvas)
        canvas.restore()
    }

    override fun setAlpha(alpha: Int) {
        drawable.alpha = alpha
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        drawable.colorFilter = colorFilter
    }

    @Deprecated("Deprecated in Java")
    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT

    override fun getIntrinsicWidth() = drawable.intrinsicWidth

    override fun getIntrinsicHeight() = drawable.intrinsicHeight
}
