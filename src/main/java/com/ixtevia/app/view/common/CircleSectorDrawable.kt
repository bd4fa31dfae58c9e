/*
 * Draws a pie wedge with a fixed start angle and a changeable sweep, fitted to whatever bounds it
 * is given; changing the sweep triggers a redraw.
 */
package com.ixtevia.app.view.common

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.RectF
import android.graphics.drawable.Drawable

/**
 * A filled circle sector from [startAngle] (degrees, clockwise from 3 o'clock) spanning
 * [sweepAngle]; the speed dial sets sweepAngle as the speed changes.
 */
class CircleSectorDrawable(
    private val startAngle: Float,
    sweepAngle: Float
) : Drawable() {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.parseColor("#4AA83B") }
    private val oval = RectF()

    var sweepAngle: Float = sweepAngle
        set(value) {
            field = value
            // invalidateSelf asks the host view to redraw, so the dial follows each new sweep
            // without any other call.
            invalidateSelf()
        }

    override fun draw(canvas: Canvas) {
        // The oval is refilled from the current bounds on every draw, so non-square bounds give an
        // elliptical sector; useCenter true closes the arc to the centre, e.g. start -90 and sweep
        // 90 fill the quarter from 12 to 3 o'clock.
        oval.set(bounds)
        canvas.drawArc(oval, startAngle, sweepAngle, true, paint)
    }

    override fun setAlpha(alpha: Int) {
        paint.alpha = alpha
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        paint.colorFilter = colorFilter
    }

    @Deprecated("Deprecated in Java")
    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT
}
