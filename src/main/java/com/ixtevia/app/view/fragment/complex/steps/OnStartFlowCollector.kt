package com.ixtevia.app.view.fragment.complex.steps

import com.ixtevia.app.states.CellsState

/** Renders the SIM status header for each emitted cells state, skipping a repeat of the current value on first start. */
class OnStartFlowCollector<T>(
    private val firstStart: java.util.concurrent.atomic.AtomicBoolean,
    private val currentValue: kotlin.Any?,
    private val fragment: ComplexStepsPartnerFragment
) : kotlinx.coroutines.flow.FlowCollector<kotlin.Any?> {

    override suspend fun emit(value: kotlin.Any?) {
            // On the first emission a value equal to currentValue is not rendered again; every
            // later emission is always rendered.
            if (!firstStart.get() || value != currentValue) {
                val state = value as CellsState
                fragment.statusHeaderRenderer.bindItem(
                    fragment.binding.iStatusHeader.root,
                    state.simSimStatus
                )
            }
            // Cleared after the first emission whatever its value, so only that one emission can
            // be skipped.
            if (firstStart.get()) {
                firstStart.set(false)
            }
    }
}
