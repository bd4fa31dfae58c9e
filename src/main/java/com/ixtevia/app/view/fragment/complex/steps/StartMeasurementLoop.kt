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
import kotlinx.coroutines.reactive.toChannel

suspend fun ComplexStepsFragment.startMeasurementLoop(
    useLastSession: Boolean,
    stage: Short,
    dataSim: String?,
    callSim: String?,
    delaySeconds: Long
) {
    // consume cancels the channel when the block exits. The loop runs until the state stream
    // completes or this coroutine is cancelled.
    ComplexPageState.store.behavior.toChannel().consume {
        for (newState in this) {
            // isMeasurementStarting stops a new start on every later state while the service stays
            // stopped. Nothing here resets it.
            if (!newState.complexServiceIsRunning && !isMeasurementStarting) {
                isMeasurementStarting = true
                // Таймаут: по истечении времени принудительно останавливаем измерение.
                timeoutJob?.cancel()
                // Only one timeout is pending, since the previous one is cancelled first. For
                // example, delaySeconds 30 waits 30000 ms. The timeout is armed even when no place
                // is checked and no event is sent.
                timeoutJob = lifecycleScope.launch{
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
