/*
 * Passes each emitted value to bindBloc, except a first value equal to currentValue, then clears
 * the shared firstStart flag so every later value passes.
 */
package com.ixtevia.app.core

import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.flow.FlowCollector

class BindFlowCollector<T : Any>(
    private val firstStart: AtomicBoolean,
    private val currentValue: T?,
    private val bindBloc: (T) -> Unit
) : FlowCollector<T> {

    override suspend fun emit(value: T) {
        if (!firstStart.get() || value != currentValue) {
            bindBloc(value)
        }
        if (firstStart.get()) {
            firstStart.set(false)
        }
    }
}
