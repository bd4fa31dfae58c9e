/*
 * Turns the measurements store's behavior stream into a coroutine flow and hands each state to a
 * SendMeasurementsStateCollector, which redraws the form. The collector and the fragment share the
 * firstStart flag and the initial state.
 */
package com.ixtevia.app.view.fragment.complex

import com.ixtevia.app.core.Store
import com.ixtevia.app.states.pages.SendMeasurementsState
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.buffer
import kotlinx.coroutines.reactive.asFlow

/**
 * Suspends for as long as the stream emits, so call it from a coroutine tied to the fragment's
 * lifecycle.
 */
suspend fun bindBehaviorFlow(
    store: Store<SendMeasurementsState>,
    firstStart: AtomicBoolean,
    currentValue: SendMeasurementsState?,
    fragment: SendMeasurementsFragment,
) {
    // With a one-slot buffer that drops the oldest entry, a slow collector skips stale states and
    // only sees the newest pending one.
    store.behavior.asFlow().buffer(1, BufferOverflow.DROP_OLDEST)
        .collect(
            SendMeasurementsStateCollector(
                firstStart = firstStart,
                currentValue = currentValue,
                fragment = fragment
            )
        )
}
