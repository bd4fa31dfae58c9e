/*
 * Redraws the SIM status header for each emitted CellsState. On the first emission, a state equal
 * to currentValue is skipped. Every later emission is rendered. The firstStart flag is shared with
 * the caller.
 */
package com.ixtevia.app.view.fragment.complex.steps

import com.ixtevia.app.states.CellsState
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.flow.FlowCollector

internal class StatusHeaderCollector(
    private val firstStart: AtomicBoolean,
    private val currentValue: Any?,
    private val fragment: ComplexStepsFragment
) :
    FlowCollector<CellsState> {
    override suspend fun emit(value: CellsState) {
        // The skip only applies while firstStart is still set; after that, equality is not
        // checked.
        if (!firstStart.get() || value != currentValue) {
            fragment.statusHeaderRenderer.bindItem(
                fragment.binding.iStatusHeader.root,
                value.simSimStatus
            )
        }
        if (firstStart.get())
            firstStart.set(false)
    }
}
