/*
 * Renders each emitted CellsState's simSimStatus into the fragment's status header. On the first
 * emission it skips a value equal to currentValue. Afterwards it binds every value, and each value
 * must be a CellsState.
 */
package com.ixtevia.app.view.fragment.map

import com.ixtevia.app.states.CellsState

import java.util.concurrent.atomic.AtomicBoolean

import kotlinx.coroutines.flow.FlowCollector

internal class StatusHeaderCollector(
    private val firstStart: AtomicBoolean,
    private val currentValue: Any?,
    private val fragment: MapFragment
) : FlowCollector<Any> {

    override suspend fun emit(value: Any) {
        if (!firstStart.get() || value != currentValue)
            fragment.statusHeaderRenderer.bindItem(
                fragment.binding.iStatusHeader.root,
                (value as CellsState).simSimStatus
            )
        if (firstStart.get()) firstStart.set(false)
    }

}
