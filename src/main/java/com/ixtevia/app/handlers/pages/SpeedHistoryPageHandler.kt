/*
 * Keeps the speed history page's state in step with the stored speed tests: on connect it loads
 * every stored test into the history list, and a CleanHistoryEvent deletes them all and reloads.
 * Each update copies the current state under the store's lock.
 */
package com.ixtevia.app.handlers.pages

import com.ixtevia.app.core.EventBus
import com.ixtevia.app.core.EventHandler
import com.ixtevia.app.database.DbManager
import com.ixtevia.app.database.SpeedTestDAO
import com.ixtevia.app.states.pages.SpeedHistoryPageState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class SpeedHistoryPageHandler(
    coroutineScope: CoroutineScope
) : EventHandler(coroutineScope) {


    /**
     * Looked up again on every access instead of being cached.
     */
    private val speedTestDAO: SpeedTestDAO get() = DbManager.dataBase.speedTestDAO()

    override fun connected() {
        launch {
            SpeedHistoryPageState.store.runWithLock {
                val store = this
                // Throws if the store holds no state yet.
                val state = store.value!!
                store.onNext(
                    state.copy(
                        history = speedTestDAO.getAll().map { speedTest ->
                            SpeedHistoryPageState.HistorySpeedItem(
                                speedTest
                            )
                        }
                    )
                )
            }
        }
    }

    override suspend fun handlerEvent(event: EventBus.Event) {
        when (event) {
            is CleanHistoryEvent -> {
                cleanHistory()
            }
        }
    }

    private suspend fun cleanHistory() {
        // The delete finishes before the lock is taken, so the reload below reads the emptied
        // table.
        DbManager.dataBase.speedTestDAO().deleteAll()

        SpeedHistoryPageState.store.runWithLock {
            val store = this
            val state = store.value!!
            store.onNext(
                state.copy(
                    history = speedTestDAO.getAll().map { speedTest ->
                        SpeedHistoryPageState.HistorySpeedItem(
                            speedTest
                        )
                    }
                )
            )
        }
    }

    class CleanHistoryEvent : EventBus.Event()
}
