/*
 * Shows or hides one view and plays an animation resource on it.
 */
package com.ixtevia.app.utils

import android.content.Context
import android.view.View
import android.view.animation.AnimationUtils
import androidx.annotation.AnimRes
import androidx.annotation.IdRes

/**
 * Sets [viewState] (View.VISIBLE, ...) on the view with [id] ([view] itself or one inside it) and
 * plays [anim] on it.
 */
fun playAnim(view: View, @IdRes id: Int, context: Context, @AnimRes anim: Int, viewState: Int) {
    // When no view with id is found inside view, view itself is used, so the visibility and the
    // animation always apply to some view.
    val target = if (view.id == id) view else view.findViewById(id) ?: view
    target.visibility = viewState
    target.startAnimation(AnimationUtils.loadAnimation(context, anim))
}
