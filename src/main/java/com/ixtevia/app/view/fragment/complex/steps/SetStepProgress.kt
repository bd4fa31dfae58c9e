/*
 * Animates one step's progress indicator and then marks it with a tick. Stages outside 1 to 4 use
 * step 4's indicator. A null delay makes it spin with no tick, zero resets it, and a positive
 * value fills it in 100 ms ticks.
 */
package com.ixtevia.app.view.fragment.complex.steps

import com.google.android.material.progressindicator.CircularProgressIndicator
import com.ixtevia.app.R
import kotlinx.coroutines.delay

internal suspend fun setStepProgress(fragment: ComplexStepsFragment, stage: Short, delaySeconds: Long?) {
    val progressBar = when (stage.toInt()) {
        1 -> fragment._binding?.progressBarStep1
        2 -> fragment._binding?.progressBarStep2
        3 -> fragment._binding?.progressBarStep3
        4 -> fragment._binding?.progressBarStep4
        else -> fragment._binding?.progressBarStep4
    }
    when {
        delaySeconds?.toInt() == 0 -> {
            progressBar?.isIndeterminate = false
            progressBar?.progress = 0
            delay(100)
        }
        delaySeconds != null -> {
            // This is the progress added per tick. For example, 5 gives 20, so i runs from 0 to 50
            // and progress climbs to 1000 over about 5.1 s.
            val progressMs: Long = (100 / delaySeconds)
            for (i in 0..(1000 / progressMs)) {
                progressBar?.progress = i.toInt() * progressMs.toInt()
                delay(100)
            }
            progressBar?.progress = 0
            delay(100)
        }
        else -> {
            // Unknown duration: spin indefinitely and show no tick
            progressBar?.isIndeterminate = true
            return
        }
    }
    // This is skipped when there is no binding, because progressBar is then null.
    progressBar?.let { indicator -> fragment.animateForegroundChange(indicator, R.drawable.ic_tick) }
}
