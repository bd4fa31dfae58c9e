/*
 * Renders cell-state updates from a flow into the fragment's status header. It skips the first
 * emission when that equals the value already shown, and clears the shared firstStart flag after
 * the first emission either way.
 */
package com.ixtevia.app.view.fragment.complex.steps

import com.ixtevia.app.states.CellsState
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.flow.FlowCollector

internal class CellsStateCollector(
    private val firstStart: AtomicBoolean,
    private val currentValue: Any?,
    private val fragment: ComplexStepsFragment
) : FlowCollector<Any> {

    override suspend fun emit(value: Any) {
        if (!firstStart.get() || value != currentValue) {

            // Any value that is not a CellsState throws ClassCastException here.
            val cellsState = value as CellsState

            fragment.statusHeaderRenderer.bindItem(
                fragment.binding.iStatusHeader.root,
                cellsState.simSimStatus
            )
        }

        if (firstStart.get()) {
            firstStart.set(false)
        }
    }
}
