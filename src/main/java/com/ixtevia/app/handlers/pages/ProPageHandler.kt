/*
 * Turns the cell snapshot in CellsState into the flat adapter list that ProPageState publishes,
 * and handles the page's events. handlerStore, expanableSim and resetExpanable all rebuild through
 * buildNewState under ProPageState.store.mutex. That keeps the read, modify and publish of
 * ProPageState from interleaving. The set of expanded SIM numbers stored in ProPageState decides
 * which SIMs get their cell rows. Those rows are listed between each SIM's top and bottom
 * entities. SaveToHistoryEvent writes the current cells as a new history session and replies with
 * the session id.
 */
package com.ixtevia.app.handlers.pages

import android.location.Location
import com.ixtevia.app.App
import com.ixtevia.app.core.EventBus
import com.ixtevia.app.core.MultiHandler
import com.ixtevia.app.core.MultiTypeAdapter
import com.ixtevia.app.core.Store
import com.ixtevia.app.database.DbManager
import com.ixtevia.app.database.entity.ComplexSessionEntity
import com.ixtevia.app.ext.getLastLocation
import com.ixtevia.app.ext.toHistoryCellEntity
import com.ixtevia.app.handlers.cells.HistoryCellsHandler
import com.ixtevia.app.states.CellsState
import com.ixtevia.app.states.models.LteCellEntity
import com.ixtevia.app.states.models.ProSimBottomEntity
import com.ixtevia.app.states.models.ProSimTopEntity
import com.ixtevia.app.states.models.SimStatus
import com.ixtevia.app.states.pages.ProPageState
import com.ixtevia.app.utils.toRuUnSafe

import java.util.Date

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.sync.withLock

class ProPageHandler(cellStore: Store<CellsState>, coroutineScope: CoroutineScope) :
    MultiHandler<CellsState>(cellStore, coroutineScope) {
    /**
     * Keeps the expanded set from the current ProPageState and only refreshes the item list from
     * the new cell snapshot.
     */
    override suspend fun handlerStore(state: CellsState) {
        ProPageState.store.mutex.withLock {
            ProPageState.store.onNext(buildNewState(ProPageState.store.value, state))
        }
    }

    /**
     * Any throwable from a handler becomes an Error event tagged with the source event's uuid, so
     * whoever is waiting on that uuid gets a reply instead of none.
     */
    override suspend fun handlerEvent(event: EventBus.Event) {
        try {
            when (event) {
                is ExpanableSimEvent -> expanableSim(event)
                is SaveToHistoryEvent -> saveToHistory(event)
                is ResetExpanableEvent -> resetExpanable()
            }
        } catch (e: Throwable) {
            EventBus.send(EventBus.Event.Error(e, event, event.uuid))
        }
    }

    /**
     * Toggles one SIM's expanded flag. With {1} expanded, an event for 1 leaves {} and an event
     * for 2 gives {1, 2}.
     */
    private suspend fun expanableSim(event: ExpanableSimEvent) {
        ProPageState.store.mutex.withLock {
            val oldState = ProPageState.store.value ?: ProPageState(listOf())
            val newSetSimNumbers = oldState.expanableSimNumber.toMutableSet()

            if (newSetSimNumbers.contains(event.simNumber)) {
                newSetSimNumbers.remove(event.simNumber)
            } else {
                newSetSimNumbers.add(event.simNumber)
            }

            ProPageState.store.onNext(
                buildNewState(
                    oldState = oldState.copy(expanableSimNumber = newSetSimNumbers), cellState = CellsState.store.value!!
                )
            )
        }
    }

    /**
     * Builds the output in a fixed order: the SIM status item first, then for each SIM a top
     * entity, its cell rows if expanded, and a bottom entity.
     */
    private fun buildNewState(oldState: ProPageState?, cellState: CellsState): ProPageState {
        val list = mutableListOf<MultiTypeAdapter.AdapterItem>()
        //Сначала состояние по симкам
        list.add(cellState.simSimStatus)

        val sims = cellState.simSimStatus.simList

        // SIMs are grouped by name, so an expanded SIM also lists active cells reported under any
        // other SIM with the same name.
        val simsByName: Map<String?, List<SimStatus.Sim>> = sims.groupBy { it.name }

        val two = if (sims.size == 2) {
            sims.first().name == sims.last().name
        } else null

        sims.forEach { sim ->

            val expanded = oldState?.expanableSimNumber?.contains(sim.simNumber) == true

            list.add(
                ProSimTopEntity(
                    simNumber = sim.simNumber,
                    name = sim.name ?: "",
                    expanable = expanded,
                    statusSim = sim.statusSim,
                    activeData = sim.activeData,
                    dataSim = sim.dataSim,
                    statusServes = sim.statusServes,
                    preferredNetworkType = sim.preferredNetworkType
                )
            )

            val sameNameSims = simsByName[sim.name]

            val items = mutableListOf<ProPageState.Cell>()
            if (expanded) {
                // Only cells marked active and reported by a SIM in the same name group are
                // considered.
                val activeCells = cellState.list.filter { cell ->
                    val belongsToSim = sameNameSims?.any { //и выбрасываем сети которые не относятся текущей симке
                        it.simNumber == cell.simNumber
                    }
                    belongsToSim == true && cell.isActive == true
                }

                activeCells.forEachIndexed { index, cell ->
                    val alreadyListed = items.any {
                        it.entity.mnc == cell.mnc && it.entity.mcc == cell.mcc && (it.entity.x_rfcn == cell.x_rfcn) && (it.entity.cid == cell.cid)
                    }

                    if (!alreadyListed) {

                        // An LTE cell is also skipped when an LTE cell with the same earfcn is
                        // already listed. Other cell types never match this check.
                        val sameEarfcnListed = items.any {
                            val entity = it.entity

                            when (entity) {
                                is LteCellEntity -> {
                                    if (cell is LteCellEntity) {
                                        (entity.earfcn == cell.earfcn)
                                    } else {
                                        false
                                    }
                                }
                                else -> {
                                    false
                                }
                            }
                        }

                        if (!sameEarfcnListed) {
                            // The first active cell of this SIM is always added, because items is
                            // empty at that point. It is the only one whose flag is true, since
                            // index restarts for each SIM.
                            items.add(ProPageState.Cell(cell, index == 0, sim.simNumber))
                        }
                    }
                }
            }

            list.addAll(items)
            list.add(ProSimBottomEntity(sim.simNumber))

        }

        oldState?.let {
            // Copying the old state replaces only the item list and keeps the expanded set, which
            // a fresh ProPageState would lose.
            return it.copy(list)
        }

        return ProPageState(list)
    }

    private suspend fun saveToHistory(eventResult: SaveToHistoryEvent) {
        try {
            val result: EventBus.Event.EventWithResult.ResultEvent? = when {
                // With no cells known there is nothing to save, so the reply is an Error event and
                // no session row is created.
                CellsState.store.value!!.list.isEmpty() -> EventBus.Event.Error(
                    Throwable(
                        "Список сетей пуст, проверьте дали ли вы разрешения на получения местоположения и работу с телефонными сетями"
                    ),
                    eventResult, eventResult.uuid
                )
                else -> {
                    val complexDao = DbManager.dataBase.complexDao()
                    val allComplex = ComplexSessionEntity(place = ComplexSessionEntity.PLACE.OTHER(""), initiator = ComplexSessionEntity.INITIATOR.PRO)
                    // The session is created first so its id can be stamped on every history row
                    // and returned to the caller.
                    val complexId = complexDao.createSession(allComplex).toInt()
                    // Location may be null, and then latitude and longitude are stored as null.
                    val location: Location? = App.instance?.getLastLocation()
                    // Every row gets the same timestamp source and the SIM number of its cell.
                    // Cells whose conversion yields null are dropped by filterNotNull.
                    val results = CellsState.store.value!!.list.map {
                        it.toHistoryCellEntity(
                            0,
                            complexId,
                            it.operatorName.toRuUnSafe() ?: "",
                            Date().time,
                            it.simNumber!!,
                            location?.latitude,
                            location?.longitude
                        )
                    }.filterNotNull()
                    // Waits until the history handler has taken the rows before replying with the
                    // session id.
                    EventBus.sendAwait(HistoryCellsHandler.AddEntityToHistory(results))
                    eventResult.result(complexId)
                }
            }

            EventBus.send(result ?: eventResult.success())

        } catch (e: Throwable) {
            // Database or conversion failures are reported through the event's own error reply
            // rather than the generic Error used by handlerEvent.
            EventBus.send(eventResult.error(e))
        }
    }

    private suspend fun resetExpanable() {
        ProPageState.store.runWithLock {
            // Acts only when nothing is expanded, so a user's choice is never overridden.
            val noneExpanded = value?.expanableSimNumber.isNullOrEmpty()
            if (noneExpanded) {
                val simStatus = CellsState.store.value!!.simSimStatus
                // The last SIM in the status list becomes the single expanded one. With no SIMs,
                // the state is left untouched.
                val last = simStatus.simList.lastOrNull()
                last?.let { sim ->
                    val state = value ?: ProPageState(listOf())
                    val newState = state.copy(expanableSimNumber = hashSetOf(sim.simNumber))
                    ProPageState.store.onNext(buildNewState(oldState = newState, cellState = CellsState.store.value!!))
                }
            }
        }

    }

    data class ExpanableSimEvent(val simNumber: Int) : EventBus.Event()
    class ResetExpanableEvent : EventBus.Event.EventWithResult()

    data class SaveToHistoryEvent(val id: Int = 0) : EventBus.Event.EventWithResult() {
        /**
         * Wraps the new session id in a Success reply linked to this event by its uuid.
         */
        fun result(sessionId: Int) = Result(uuid = this.uuid, parent = this, sessionId = sessionId)

        data class Result(override val uuid: String, override val parent: SaveToHistoryEvent, val sessionId: Int) : Success<SaveToHistoryEvent>(uuid, parent)
    }
}
