/*
 * Renders the status header from each CellsState's simSimStatus. A first emission is skipped only
 * when it equals the value already shown.
 */
package com.ixtevia.app.view.fragment.complex.start

import com.ixtevia.app.states.CellsState
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.flow.FlowCollector

class ComplexStartStatusCollector(
    private val firstStart: AtomicBoolean,
    private val currentValue: Any?,
    private val fragment: ComplexStartFragment,
) : FlowCollector<CellsState> {
    override suspend fun emit(value: CellsState) {
        // On the first emission, skip rendering if the value equals the one already shown
        if (!firstStart.get() || value != currentValue) {
            fragment.statusHeaderRenderer.bindItem(fragment.binding.iStatusHeader.root, value.simSimStatus)
        }
        // After the first emission the flag stays false, so every later value renders, even one
        // equal to currentValue.
        if (firstStart.get()) {
            firstStart.set(false)
        }
    }
}
