package com.ixtevia.app.view.fragment.complex.steps

import androidx.lifecycle.lifecycleScope
import com.ixtevia.app.states.pages.SpeedTestPageState
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch

/**
 * Drives the speed test from store updates: the first state launches the test, and later states
 * update the progress bar and text.
 */
internal class SpeedTestStateCollector(
    private val firstStart: AtomicBoolean,
    private val currentValue: Any?,
    private val fragment: ComplexStepsPartnerFragment,
    private val stage: Short,
) : FlowCollector<SpeedTestPageState> {
    override suspend fun emit(value: SpeedTestPageState) {
        // Skip the first emission when it repeats the value already shown
        if (!firstStart.get() || value != currentValue) {
            // The first state seen claims the start flag; a test is launched only if none is running
            val startNow = !fragment.isSpeedTestStarting
            // The flag is never cleared here, so at most one test launches per fragment flag
            // reset.
            if (startNow) {
                fragment.isSpeedTestStarting = true
            }
            when {
                // A state that is already running does not start a new test; it falls through to
                // rendering.
                startNow && !value.isRunning -> {
                    fragment.timeoutSpeedTestJob?.cancel()
                    fragment.timeoutSpeedTestJob = fragment.lifecycleScope.launch { measureSpeedTimeout(fragment) }
                    // The test runs on the IO dispatcher while the timeout stays on the lifecycle
                    // scope.
                    fragment.lifecycleScope.launch(Dispatchers.IO) { runSpeedTest(stage, fragment) }
                }
                else -> when {
                    // Progress is drawn only for test indices 2 and 3.
                    fragment.testIndex == 2 || fragment.testIndex == 3 -> {
                        fragment.binding.pbProgress.setProgress(value.progress, true)
                        // A finished status clears the text; speed is appended only while
                        // downloading or uploading.
                        fragment.binding.tvInfo.text = when (value.status) {
                            "Тестирование завершено" -> ""
                            else -> value.status + when {
                                (value.state == SpeedTestPageState.State.DOWNLOAD || value.state == SpeedTestPageState.State.UPLOAD) && value.currentSpeed.isNotBlank() -> "\n${value.currentSpeed} Mbps"
                                else -> ""
                            }
                        }
                    }
                }
            }
        }
        // The first-emission check applies once, whether or not the value was skipped.
        if (firstStart.get()) {
            firstStart.set(false)
        }
    }
}
