/*
 * Saves history cell records to the database when an AddEntityToHistory event arrives. It keeps
 * only entries marked actual and stamps each with the current call state, then replies on the
 * EventBus with success or error.
 */
package com.ixtevia.app.handlers.cells

import com.ixtevia.app.core.EventBus
import com.ixtevia.app.core.EventHandler
import com.ixtevia.app.database.DbManager
import com.ixtevia.app.database.entity.HistoryCellEntity
import com.ixtevia.app.states.CallState
import kotlinx.coroutines.CoroutineScope
import timber.log.Timber

class HistoryCellsHandler(
    coroutineScope: CoroutineScope
) : EventHandler(coroutineScope) {

    override suspend fun handlerEvent(event: EventBus.Event) {
        if (event is AddEntityToHistory) addEntityToHistory(event)
    }

    private suspend fun addEntityToHistory(event: AddEntityToHistory) {
        try {
            // Entries whose isActual is false or null are dropped, and an empty result is still
            // passed to insert.
            val filteredEntity = event.entity
                .filter { item -> item.isActual == true }
                .map { historyCellEntity ->
                    historyCellEntity.copy(phoneCallIsActive = CallState.store.value!!.callIsActive)
                }
            Timber.tag("DEBUG").d("event.tickIds=${event.entity.map { it.tickID }}")
            DbManager.dataBase.complexDao().insert(filteredEntity)
        } catch (throwable: Throwable) {
            EventBus.send(event.error(throwable))
            // Returning here means a failed insert reports only an error and never success.
            return
        }

        try {
            EventBus.send(event.success())
        } catch (throwable: Throwable) {
            EventBus.send(event.error(throwable))
        }
    }

    data class AddEntityToHistory(
        val entity: List<HistoryCellEntity>,
    ) : EventBus.Event.EventWithResult()
}
