/*
 * Feeds any store's states to a generic collector built from this fragment, a shared first-start
 * flag and a value.
 */
package com.ixtevia.app.view.fragment.complex.steps

import com.ixtevia.app.core.Store
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.buffer
import kotlinx.coroutines.reactive.asFlow

private suspend fun ComplexStepsPartnerFragment.bindStatusHeaderFlow(
    store: Store<*>,
    firstStart: AtomicBoolean,
    currentValue: Any?,
) {
    // Suspends until the stream ends or the coroutine is cancelled, and a slow collector skips all
    // but the latest pending state.
    store.behavior
        .asFlow()
        .buffer(1, BufferOverflow.DROP_OLDEST)
        .collect(OnStartFlowCollector<Any>(firstStart, currentValue, this))
}
