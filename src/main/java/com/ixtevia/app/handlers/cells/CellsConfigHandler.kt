/*
 * Applies cell configuration events to the shared CellsState store. Other events are ignored; for
 * a matching event it reads the current state under the store's mutex and publishes a copy with
 * only the changed setting.
 */
package com.ixtevia.app.handlers.cells

import com.ixtevia.app.core.EventBus
import com.ixtevia.app.core.EventHandler
import com.ixtevia.app.states.CellsState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.sync.withLock

class CellsConfigHandler(
    coroutineScope: CoroutineScope
) : EventHandler(coroutineScope) {

    override suspend fun handlerEvent(event: EventBus.Event) {
        if (event !is CellsConfigEvent) return

        // Holding the mutex across the read and onNext stops concurrent handlers from overwriting
        // each other's copies.
        CellsState.store.mutex.withLock {
            val state = CellsState.store.value!!
            when (event) {
                is CellsConfigEvent.SetAutoUpdate -> {
                    CellsState.store.onNext(
                        state.copy(
                            cellsServiceConfigEntity = state.cellsServiceConfigEntity.copy(
                                autoUpdate = event.autoUpdate
                            )
                        )
                    )
                }
                else -> Unit
            }
        }
    }
}
