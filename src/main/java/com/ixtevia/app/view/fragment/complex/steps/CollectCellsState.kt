/*
 * Feeds a store's behavior stream into CellsStateCollector and suspends until the stream ends or
 * the calling coroutine is cancelled.
 */
package com.ixtevia.app.view.fragment.complex.steps

import com.ixtevia.app.core.Store
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.buffer
import kotlinx.coroutines.reactive.asFlow

internal suspend fun collectCellsState(
    store: Store<*>,
    firstStart: AtomicBoolean,
    currentValue: Any?,
    fragment: ComplexStepsFragment
) {
    // The one-slot buffer drops the oldest value, so when rendering lags only the newest pending
    // state is kept.
    store.behavior
        .asFlow()
        .buffer(1, BufferOverflow.DROP_OLDEST)
        .collect(
            CellsStateCollector(
                firstStart = firstStart,
                currentValue = currentValue,
                fragment = fragment
            )
        )
}
