/*
 * Starts an automatic measurement once the complex page store reports that the service is idle.
 * There are two variants: an extension on ComplexStepsFragment and a function that takes a
 * ComplexStepsPartnerFragment. Each turns the store's behavior into a channel in the fragment's
 * lifecycleScope. On the first idle state, each sets isMeasurementStarting, replaces timeoutJob
 * and sends StartMeasurementsEvent for the place held in ComplexStartFragment.checkedItem. Nothing
 * here clears isMeasurementStarting, so later idle states send no further events.
 */
package com.ixtevia.app.view.fragment.complex.steps

import androidx.lifecycle.lifecycleScope
import com.ixtevia.app.core.EventBus
import com.ixtevia.app.database.entity.ComplexSessionEntity
import com.ixtevia.app.ext.Nullable
import com.ixtevia.app.handlers.pages.ComplexPageHandler
import com.ixtevia.app.states.pages.ComplexPageState
import com.ixtevia.app.view.fragment.complex.start.ComplexStartFragment
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.channels.consume
import kotlinx.coroutines.flow.produceIn
import kotlinx.coroutines.reactive.asFlow

suspend fun ComplexStepsFragment.startMeasurementLoop(
    useLastSession: Boolean,
    stage: Short,
    dataSim: String?,
    callSim: String?,
    delaySeconds: Long
) {
    // The for loop runs as long as the channel is open, so this call suspends its caller; consume
    // cancels the channel when the block ends or throws.
    ComplexPageState.store.behavior.asFlow().produceIn(lifecycleScope).consume {
        for (newState in this) {
            if (!newState.complexServiceIsRunning && !isMeasurementStarting) {
                isMeasurementStarting = true
                // Таймаут: по истечении времени принудительно останавливаем измерение.
                timeoutJob?.cancel()
                timeoutJob = lifecycleScope.launch{
                    // delaySeconds is in seconds, so 30 becomes a 30000 ms wait before
                    // stopMeasurement runs.
                    delay(delaySeconds * 1000)
                    stopMeasurement()
                }

                // Отсылаем событие на запуск измерений
                (ComplexStartFragment.checkedItem.value as Nullable<ComplexSessionEntity.PLACE?>?)?.value?.let { RoomPlace ->
                    EventBus.send(
                        ComplexPageHandler.StartMeasurementsEvent(
                            RoomPlace,
                            isManual = false,
                            useLastSession = useLastSession,
                            stage = stage,
                            dataSim = dataSim,
                            callSim = callSim,
                        )
                    )
                }
            }
        }
    }
}

/**
 * Same flow as the extension above, with the fragment passed in explicitly and the timeout body
 * delegated to startMeasurementDelay.
 */
internal suspend fun startMeasurementLoop(
    fragment: ComplexStepsPartnerFragment,
    useLastSession: Boolean,
    stage: Short,
    dataSim: String?,
    callSim: String?,
    delaySeconds: Long,
) {
    ComplexPageState.store.behavior.asFlow().produceIn(fragment.lifecycleScope).consume {
        for (state in this) {
            if (!state.complexServiceIsRunning && !fragment.isMeasurementStarting) {
                fragment.isMeasurementStarting = true
                // Cancelling first keeps at most one pending timeout job per fragment.
                fragment.timeoutJob?.cancel()
                fragment.timeoutJob = fragment.lifecycleScope.launch {
                    startMeasurementDelay(delaySeconds, fragment)
                }
                // If no place is checked, no event is sent, yet the flag and timeout are already
                // set.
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
