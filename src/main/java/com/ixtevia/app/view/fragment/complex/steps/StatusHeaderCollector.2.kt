package com.ixtevia.app.view.fragment.complex.steps

import com.ixtevia.app.states.CellsState
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.flow.FlowCollector

/**
 * Redraws the status header with the SIM status from each cells state.
 */
internal class StatusHeaderCollector(
    private val firstStart: AtomicBoolean,
    private val currentValue: Any?,
    private val fragment: ComplexStepsPartnerFragment,
) : FlowCollector<CellsState> {
    override suspend fun emit(value: CellsState) {
        // Skip the first emission when it repeats the value already shown
        if (!firstStart.get() || value != currentValue) {
            fragment.statusHeaderRenderer.bindItem(fragment.binding.iStatusHeader.root, value.simSimStatus)
        }
        // After the first emission, every later value is rendered even if equal to currentValue.
        if (firstStart.get()) {
            firstStart.set(false)
        }
    }
}
