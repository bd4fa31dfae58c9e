package com.ixtevia.app.view.fragment.complex.steps

import androidx.lifecycle.lifecycleScope
import com.ixtevia.app.core.EventBus
import com.ixtevia.app.handlers.pages.ComplexPageHandler
import com.ixtevia.app.states.pages.ComplexPageState
import com.ixtevia.app.view.fragment.complex.start.ComplexStartFragment
import kotlinx.coroutines.channels.consume
import kotlinx.coroutines.launch
import kotlinx.coroutines.reactive.toChannel

/**
 * Sends a start request each time the complex service is idle and no start is already pending; the
 * loop only ends when the store channel closes or the coroutine is cancelled.
 */
private suspend fun startMeasurementLoop(
    fragment: ComplexStepsPartnerFragment,
    useLastSession: Boolean,
    stage: Short,
    dataSim: String,
    callSim: String,
    delaySeconds: Long,
) {
    ComplexPageState.store.behavior.toChannel().consume {
        for (state in this) {
            if (!state.complexServiceIsRunning && !fragment.isMeasurementStarting) {
                fragment.isMeasurementStarting = true
                // Cancels the previous timeout so only one timeout job runs per start attempt.
                fragment.timeoutJob?.cancel()
                fragment.timeoutJob = fragment.lifecycleScope.launch {
                    ComplexStepsPartnerFragment.measurementTimeout(delaySeconds, fragment)
                }
                // With no item checked, the start flag and the timeout still apply but no event is
                // sent.
                ComplexStartFragment.checkedItem.value?.value?.also { item ->
                    EventBus.send(
                        ComplexPageHandler.StartMeasurementsEvent(
                            item,
                            false,
                            useLastSession = useLastSession,
                            stage = stage,
                            dataSim = dataSim,
                            callSim = callSim
                        )
                    )
                }
            }
        }
    }
}
