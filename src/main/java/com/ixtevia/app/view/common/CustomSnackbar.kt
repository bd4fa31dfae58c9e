/*
 * Builds a BaseTransientBottomBar whose content view also serves as its animation callback, so
 * showing and hiding the bar run the content's own fade. make only configures the bar; the caller
 * still has to call show(), after which BaseTransientBottomBar keeps it up for the set duration.
 */
package com.ixtevia.app.view.common

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.material.snackbar.BaseTransientBottomBar
import com.ixtevia.app.databinding.LayoutCustomSnackbarBinding

/**
 * The app's snackbar: [text] in a [CustomSnackbarView] shown at the bottom of the nearest
 * CoordinatorLayout or content frame for [duration] ms; a tap on it calls [action] with the bar.
 */
class CustomSnackbar private constructor(
    parent: ViewGroup,
    content: CustomSnackbarView
) : BaseTransientBottomBar<CustomSnackbar>(parent, content, content) {

    companion object {
        /**
         * Throws IllegalArgumentException when neither a CoordinatorLayout nor a FrameLayout lies
         * above view; duration is in milliseconds, as setDuration reads it.
         */
        fun make(
            view: View,
            text: String,
            duration: Int = 3500,
            action: (CustomSnackbar) -> Unit
        ): CustomSnackbar {
            val parent = findSuitableParent(view)
                ?: throw IllegalArgumentException("No suitable parent found from the given view.")
            // The content is inflated against parent for its layout params but not attached; the
            // bar adds it to its own view.
            val content = LayoutCustomSnackbarBinding.inflate(LayoutInflater.from(view.context), parent, false).root
            return CustomSnackbar(parent, content).apply {
                // The bar's own frame would add a background and padding around the item.
                getView().setBackgroundColor(android.graphics.Color.TRANSPARENT)
                getView().setPadding(0, 0, 0, 0)
                content.item.tvMessage.text = text
                // The action receives the bar itself, so it can dismiss it.
                content.item.clickableView.setOnClickListener { action(this) }
                setDuration(duration)
            }
        }

        /** The nearest CoordinatorLayout, else the outermost content FrameLayout above [view]. */
        private fun findSuitableParent(view: View): ViewGroup? {
            var current: View? = view
            var fallback: ViewGroup? = null
            // The walk stops at the first CoordinatorLayout or at the window's content frame;
            // every other FrameLayout passed is remembered, so the last one seen, the outermost,
            // becomes the fallback. The loop ends when a parent is not a View.
            while (current != null) {
                if (current is CoordinatorLayout) return current
                if (current is FrameLayout) {
                    if (current.id == android.R.id.content) return current
                    fallback = current
                }
                current = current.parent as? View
            }
            return fallback
        }
    }
}
