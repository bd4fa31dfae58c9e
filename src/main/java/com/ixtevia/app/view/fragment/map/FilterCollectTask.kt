/*
 * Keeps the map filter button in step with the store's filter list. It shows the plain icon when
 * no complex filter is checked, otherwise the active icon and a count badge. distinctUntilChanged
 * compares only the filter field, so other state changes do not redraw the button.
 */
package com.ixtevia.app.view.fragment.map

import android.view.View
import com.ixtevia.app.R
import com.ixtevia.app.states.pages.MapPageState
import com.ixtevia.app.view.renderer.ComplexFilterAdapterItem
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.reactive.asFlow

class FilterCollectTask (private val fragment: MapFragment) {
    suspend fun execute() {
        MapPageState.store.behavior.asFlow()
            .distinctUntilChanged { state1, state2 ->
                state1.filter == state2.filter
            }
            .collect { state ->
                val complexFilters = state.filter.filterIsInstance<ComplexFilterAdapterItem>()

                // Only ComplexFilterAdapterItem entries count; other kinds of filter items never
                // change the badge.
                if (complexFilters.isEmpty() || complexFilters.none { it.checked }) {
                    fragment.binding.btnFilter.setImageResource(R.drawable.ic_map_filter)
                    fragment.binding.tvFilterCount.visibility = View.GONE
                } else {
                    fragment.binding.btnFilter.setImageResource(R.drawable.ic_map_filter_active)
                    fragment.binding.tvFilterCount.visibility = View.VISIBLE
                    // For example, three complex filters with two checked show "2".
                    fragment.binding.tvFilterCount.text = "${complexFilters.filter { it.checked }.size}"
                }
            }
    }
}
