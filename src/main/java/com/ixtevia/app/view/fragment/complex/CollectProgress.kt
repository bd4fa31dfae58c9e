/*
 * Shows or hides the fragment's progress bar with an animated transition, following the loading
 * flag of the send-measurements store.
 */
package com.ixtevia.app.view.fragment.complex

import android.view.View
import android.view.ViewGroup

import androidx.transition.TransitionManager

import com.ixtevia.app.states.pages.SendMeasurementsState

import kotlinx.coroutines.reactive.collect

import kotlin.jvm.internal.Ref

internal suspend fun SendMeasurementsFragment.collectProgress(
    isComplete: Ref.BooleanRef
) {
    // Returns at once if an earlier collection has already ended.
    if (isComplete.element) return
    try {
        SendMeasurementsState.store.behavior.map(SendMeasurementsLoadingMapper)
            .distinctUntilChanged()
            .collect { process ->
                TransitionManager.beginDelayedTransition(binding.root as ViewGroup)
                binding.lProgressBard.visibility = if (process) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
            }
    } finally {
        // Runs on completion, failure or cancellation alike, so later calls skip collecting.
        isComplete.element = true
    }
}
