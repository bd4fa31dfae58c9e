/*
 * Turns the store's behavior publisher into a Flow of CellsState and passes each item to a
 * ComplexStartStatusCollector. The first-start flag and the current value are shared with that
 * collector.
 */
package com.ixtevia.app.view.fragment.complex.start

import com.ixtevia.app.core.Store
import com.ixtevia.app.states.CellsState
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.buffer
import kotlinx.coroutines.reactive.asFlow
import org.reactivestreams.Publisher

class ComplexStartStatusObserver(
    private val store: Store<*>,
    private val firstStart: AtomicBoolean,
    private val currentValue: Any?,
    private val fragment: ComplexStartFragment,
) {
    /**
     * With buffer(1, DROP_OLDEST), a slow render keeps only the newest pending state instead of
     * making the publisher wait.
     */
    @Suppress("UNCHECKED_CAST")
    suspend operator fun invoke() {
        (store.behavior as Publisher<CellsState>)
            .asFlow()
            .buffer(1, BufferOverflow.DROP_OLDEST)
            .collect(ComplexStartStatusCollector(firstStart, currentValue, fragment))
    }
}
