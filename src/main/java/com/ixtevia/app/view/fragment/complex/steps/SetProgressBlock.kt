/*
 * Chooses the progress bar for the requested stage, fills it according to delaySeconds and then
 * swaps its foreground to a tick. The bars are read through the nullable _binding, so when it is
 * null every bar call is skipped and no tick is shown.
 */
package com.ixtevia.app.view.fragment.complex.steps

import com.ixtevia.app.R
import kotlinx.coroutines.delay

/**
 * Body of the coroutine launched by ComplexStepsPartnerFragment.setProgress.
 */
class SetProgressBlock(
    private val stage: Short,
    private val fragment: ComplexStepsPartnerFragment,
    private val delaySeconds: Long?
) {

    suspend fun invokeSuspend() {
            val requestedIndex = stage

                // Stages outside 1 to 5 fall back to the fifth bar.
                val progressBarStep = when (requestedIndex) {
                    1.toShort() -> fragment._binding?.progressBarStep1
                    2.toShort() -> fragment._binding?.progressBarStep2
                    3.toShort() -> fragment._binding?.progressBarStep3
                    4.toShort() -> fragment._binding?.progressBarStep4
                    5.toShort() -> fragment._binding?.progressBarStep5
                    else -> fragment._binding?.progressBarStep5
                }

                if (delaySeconds == null) {
                    // Unknown duration: spin without a tick
                    progressBarStep?.isIndeterminate = true
                    // Returning here leaves the bar spinning and skips the tick below.
                    return
                } else if (delaySeconds.toInt() == 0) {
                    progressBarStep?.isIndeterminate = false
                    progressBarStep?.setProgress(0)
                    delay(100)
                } else {
                    // Advance the bar by a fixed percentage every interval
                    val intervalMs = 100L
                    // Integer math: for 30 seconds the step is 3 and count is 333, so 334 updates
                    // run 100 ms apart, about 33 s, ending at 999.
                    val incrementPercent = 100 / delaySeconds
                    val count = 1000 / incrementPercent
                    for (j in 0L..count) {
                        progressBarStep?.setProgress((j * incrementPercent).toInt())
                        delay(intervalMs)
                    }
                    // The bar is reset to 0 and briefly paused before the tick replaces its
                    // foreground.
                    progressBarStep?.setProgress(0)
                    delay(intervalMs)
                }

                if (progressBarStep != null) {
                    fragment.animateForegroundChange(progressBarStep, R.drawable.ic_tick)
                }
    }
}
