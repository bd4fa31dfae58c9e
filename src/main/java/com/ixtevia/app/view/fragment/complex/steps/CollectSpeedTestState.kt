/*
 * Works like collectCellsState, but for speed-test page state: the store's behavior stream goes to
 * SpeedTestStateCollector, which may launch the test for the given stage.
 */
package com.ixtevia.app.view.fragment.complex.steps

import com.ixtevia.app.core.Store
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.buffer
import kotlinx.coroutines.reactive.asFlow

internal suspend fun collectSpeedTestState(
    store: Store<*>,
    firstStart: AtomicBoolean,
    currentValue: Any?,
    fragment: ComplexStepsFragment,
    stage: Short
) {
    // Pending states beyond one are dropped oldest-first, so the progress display jumps straight
    // to the newest state.
    store.behavior
        .asFlow()
        .buffer(1, BufferOverflow.DROP_OLDEST)
        .collect(
            SpeedTestStateCollector(
                firstStart = firstStart,
                currentValue = currentValue,
                fragment = fragment,
                stage = stage
            )
        )
}
