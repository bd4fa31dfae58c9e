/*
 * Draws its children into an offscreen layer and then composes the mask over them, so the mask
 * shapes what is visible without changing the children themselves.
 */
package com.ixtevia.app.view.common

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat

/**
 * A FrameLayout whose children show only where the mask drawable is opaque. With no mask the
 * children are drawn as usual.
 */
class MaskableFrameLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val maskPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_IN)
    }

    var mask: Drawable? = null
        private set

    /**
     * Setting the mask, or clearing it with null, invalidates so the next dispatchDraw uses it.
     */
    fun setMask(drawable: Drawable?) {
        mask = drawable
        invalidate()
    }

    /**
     * The resource is resolved through ContextCompat with this view's context.
     */
    fun setMask(@DrawableRes id: Int) = setMask(ContextCompat.getDrawable(context, id))

    override fun dispatchDraw(canvas: Canvas) {
        val mask = mask ?: return super.dispatchDraw(canvas)
        val w = width.toFloat()
        val h = height.toFloat()
        // Both layers cover the whole view; the children are drawn into this first one.
        val content = canvas.saveLayer(0f, 0f, w, h, null)
        super.dispatchDraw(canvas)
        // The mask is drawn into a layer composed with DST_IN, which keeps the children only
        // where the mask has alpha.
        val masked = canvas.saveLayer(0f, 0f, w, h, maskPaint)
        // The mask is stretched to the current size on each draw. Where the mask has alpha 128 a
        // child pixel keeps half its alpha; where it has 0 the child vanishes.
        mask.setBounds(0, 0, width, height)
        mask.draw(canvas)
        // The mask layer has to be restored first, which applies DST_IN onto the content layer,
        // and only then the content layer onto the screen.
        canvas.restoreToCount(masked)
        canvas.restoreToCount(content)
    }
}
