/*
 * Turns the store's behavior stream into a Flow and passes each value to a StatusHeaderCollector.
 * buffer(1, DROP_OLDEST) keeps only the latest pending value, so a slow header render skips
 * intermediate states.
 */
package com.ixtevia.app.view.fragment.map

import com.ixtevia.app.core.Store

import java.util.concurrent.atomic.AtomicBoolean

import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.buffer
import kotlinx.coroutines.reactive.asFlow

internal class StatusFlowBinder(
    private val store: Store<*>,
    private val firstStart: AtomicBoolean,
    private val currentValue: Any?,
    private val fragment: MapFragment
) {

    suspend operator fun invoke() {
        store.behavior.asFlow()
            .buffer(1, BufferOverflow.DROP_OLDEST)
            .collect(StatusHeaderCollector(firstStart, currentValue, fragment))
    }

}
