/*
 * Collects map page state, handing it to MyPositionCollector only when myPosition changes from the
 * previous state.
 */
package com.ixtevia.app.view.fragment.map

import com.ixtevia.app.states.pages.MapPageState
import kotlinx.coroutines.flow.distinctUntilChangedBy
import kotlinx.coroutines.reactive.asFlow

suspend fun MapFragment.collectMyPosition() {
    MapPageState.store.behavior.asFlow()
        .distinctUntilChangedBy { it.myPosition }
        .collect(MyPositionCollector(this))
}
