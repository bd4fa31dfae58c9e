/*
 * The snackbar's content view: it holds the inflated item and implements ContentViewCallback,
 * which the bar calls with the delay and length of its own enter and exit animations.
 */
package com.ixtevia.app.view.common

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import com.google.android.material.snackbar.ContentViewCallback
import com.ixtevia.app.databinding.SnackbarItemCustomLayoutBinding

/**
 * The content of a [CustomSnackbar] (root of layout_custom_snackbar): a message with a check mark,
 * the whole item clickable. It fades in and out with the bar.
 */
class CustomSnackbarView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), ContentViewCallback {

    /**
     * Inflated with attachToRoot true, so the item's root becomes this view's child;
     * CustomSnackbar reaches tvMessage and clickableView through it.
     */
    val item = SnackbarItemCustomLayoutBinding.inflate(LayoutInflater.from(context), this, true)

    override fun animateContentIn(delay: Int, duration: Int) {
        // Alpha is reset before each fade so it always starts from fully hidden, or fully shown on
        // the way out.
        alpha = 0f
        animate().alpha(1f).setStartDelay(delay.toLong()).setDuration(duration.toLong()).start()
    }

    override fun animateContentOut(delay: Int, duration: Int) {
        alpha = 1f
        animate().alpha(0f).setStartDelay(delay.toLong()).setDuration(duration.toLong()).start()
    }
}
