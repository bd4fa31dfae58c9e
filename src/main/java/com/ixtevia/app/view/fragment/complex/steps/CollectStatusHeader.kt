/*
 * Pipes the store's stream of CellsState into a StatusHeaderCollector for the fragment, so the
 * status header follows state changes.
 */
package com.ixtevia.app.view.fragment.complex.steps

import com.ixtevia.app.core.Store
import com.ixtevia.app.states.CellsState
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.buffer
import kotlinx.coroutines.reactive.asFlow

internal suspend fun collectStatusHeader(store: Store<CellsState>, firstStart: AtomicBoolean, currentValue: Any?, fragment: ComplexStepsFragment) {
    // A one-slot buffer that drops the oldest value means a slow collector only sees the newest
    // state, never a backlog.
    store.behavior.asFlow().buffer(1, onBufferOverflow = BufferOverflow.DROP_OLDEST).collect(
        StatusHeaderCollector(firstStart, currentValue, fragment)
    )
}
