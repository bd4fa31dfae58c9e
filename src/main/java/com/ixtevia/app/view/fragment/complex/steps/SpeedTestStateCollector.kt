/*
 * Turns speed-test page states into the fragment's progress bar and info text, and uses the first
 * state it processes to launch the test. Both collectors follow the same order: skip an initial
 * repeat of the shown value, then claim the fragment's isSpeedTestStarting flag. If nothing is
 * running, they start the timeout and the test work; otherwise they render the state. firstStart
 * is cleared after the first emission.
 */
package com.ixtevia.app.view.fragment.complex.steps

import androidx.lifecycle.lifecycleScope
import com.ixtevia.app.states.pages.SpeedTestPageState
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch

internal class SpeedTestStateCollector(
    private val firstStart: AtomicBoolean,
    private val currentValue: Any?,
    private val fragment: ComplexStepsFragment,
    private val stage: Short
) : FlowCollector<Any> {

    override suspend fun emit(value: Any) {
        if (!firstStart.get() || value != currentValue) {

            // This cast throws ClassCastException if the stream carries any other type.
            val speedState = value as SpeedTestPageState

            // старт теста
            var testStarted = false
            // The first processed state claims isSpeedTestStarting even when a test is already
            // running, so no later state can launch one.
            if (!fragment.isSpeedTestStarting) {
                fragment.isSpeedTestStarting = true
                if (!speedState.isRunning) {
                    // The earlier timeout job is cancelled so that only one 60 s fallback is
                    // pending; it lives in lifecycleScope and ends with the fragment's lifecycle.
                    fragment.timeoutSpeedTestJob?.cancel()
                    fragment.timeoutSpeedTestJob = fragment.lifecycleScope.launch {
                        forceCompleteSpeedTest(fragment)
                    }
                    fragment.lifecycleScope.launch(Dispatchers.IO) {
                        runPingThenDownload(stage, fragment)
                    }
                    // The emission that launches the test draws nothing.
                    testStarted = true
                }
            }

            // Only the third step (testIndex 2) is drawn. For example, state DOWNLOAD with
            // currentSpeed "12.5" shows the status, a newline and "12.5 Mbps". The completion
            // status is replaced by a step-3 completed message.
            if (!testStarted && fragment.testIndex == 2) {
                fragment.binding.pbProgress.setProgress(speedState.progress, true)
                fragment.binding.tvInfo.text =
                    if (speedState.status == "Тестирование завершено") "Шаг ${fragment.testIndex + 1} завершён" else
                        speedState.status + ((if (
                            speedState.state == SpeedTestPageState.State.DOWNLOAD ||
                            speedState.state == SpeedTestPageState.State.UPLOAD
                        ) {
                            if (speedState.currentSpeed.isNotBlank()) {
                                "\n${speedState.currentSpeed} Mbps"
                            } else {
                                ""
                            }
                        } else ""))
            }
        }

        if (firstStart.get()) {
            firstStart.set(false)
        }
    }
}

/**
 * This is the partner-fragment variant. It is typed to SpeedTestPageState, so no cast is needed;
 * it hands start and timeout to fragment methods and draws for testIndex 2 or 3.
 */
internal class PartnerSpeedTestStateCollector(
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
            if (startNow) {
                fragment.isSpeedTestStarting = true
            }
            when {
                startNow && !value.isRunning -> {
                    fragment.timeoutSpeedTestJob?.cancel()
                    fragment.timeoutSpeedTestJob = fragment.lifecycleScope.launch { fragment.forceSpeedTestCompletion() }
                    fragment.lifecycleScope.launch(Dispatchers.IO) { fragment.runSpeedTestStage(stage) }
                }
                else -> when {
                    // Here the completion status blanks the text. Speed is appended only for
                    // DOWNLOAD or UPLOAD with a non-blank speed.
                    fragment.testIndex == 2 || fragment.testIndex == 3 -> {
                        fragment.binding.pbProgress.setProgress(value.progress, true)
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
        if (firstStart.get()) {
            firstStart.set(false)
        }
    }
}
