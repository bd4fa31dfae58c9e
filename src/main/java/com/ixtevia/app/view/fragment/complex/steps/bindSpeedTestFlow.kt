/*
 * Feeds a speed-test store's states to a collector built from this fragment, a shared first-start
 * flag, a value and a stage.
 */
package com.ixtevia.app.view.fragment.complex.steps

import com.ixtevia.app.core.Store
import com.ixtevia.app.states.pages.SpeedTestPageState
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.buffer
import kotlinx.coroutines.reactive.asFlow

private suspend fun ComplexStepsPartnerFragment.bindSpeedTestFlow(
    store: Store<SpeedTestPageState>,
    firstStart: AtomicBoolean,
    currentValue: Any?,
    stage: Short,
) {
    // A buffer of one with DROP_OLDEST leaves a lagging collector only the newest pending state.
    store.behavior
        .asFlow()
        .buffer(1, BufferOverflow.DROP_OLDEST)
        .collect(PartnerSpeedTestStateCollector(firstStart, currentValue, this, stage))
}
