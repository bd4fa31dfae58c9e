/*
 * Keeps the lite page state in step with the cell state and saves the current cells to history on
 * request. Once connected, the handler collects each cell-state emission, turns the active cells
 * into adapter items with updateState and publishes the new page state under the page store's
 * mutex. A SaveToHistoryEvent arriving through handlerEvent creates a session row, converts the
 * cells to history entities, waits for the history handler to take them and answers with the new
 * session id or an error.
 */
package com.ixtevia.app.handlers.pages

import android.text.SpannableString
import android.text.Spanned
import android.text.style.StyleSpan
import com.ixtevia.app.App
import com.ixtevia.app.core.EventBus
import com.ixtevia.app.core.EventHandler
import com.ixtevia.app.database.DbManager
import com.ixtevia.app.database.entity.ComplexSessionEntity
import com.ixtevia.app.ext.getLastLocation
import com.ixtevia.app.ext.toHistoryCellEntity
import com.ixtevia.app.handlers.cells.HistoryCellsHandler
import com.ixtevia.app.states.CellsState
import com.ixtevia.app.states.models.GsmCellEntity
import com.ixtevia.app.states.models.LteCellEntity
import com.ixtevia.app.states.models.NrCellEntity
import com.ixtevia.app.states.models.WcdmaCellEntity
import com.ixtevia.app.states.pages.LitePageState
import com.ixtevia.app.view.renderer.LiteCellRenderer.LiteCellAdapterItem
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.reactive.asFlow
import kotlinx.coroutines.sync.withLock
import java.util.Date

class LitePageHandler(coroutineScope: CoroutineScope) : EventHandler(coroutineScope) {
    /**
     * Request to save the current cells; its answer is a Result that carries the created session
     * id under the request's uuid, so the sender can match the reply to its request.
     */
    data class SaveToHistoryEvent(val id: Int = 0) : EventBus.Event.EventWithResult() {
        fun result(sessionId: Int) = Result(uuid, this, sessionId)

        data class Result(override val uuid: String, override val parent: SaveToHistoryEvent, val sessionId: Int) :
            EventBus.Event.EventWithResult.Success<SaveToHistoryEvent>(uuid, parent)
    }

    override fun connected() {
        launch {
            // Runs for each CellsState emission while the scope lives; the read-modify-write
            // happens under the page store's mutex so it cannot interleave with other holders of
            // that lock, and value!! requires the page store to already hold a state.
            CellsState.store.behavior.asFlow().collect { newCellsState ->
                LitePageState.store.mutex.withLock {
                    LitePageState.store.onNext(LitePageState.store.value!!.updateState(newCellsState))
                }
            }
        }
    }

    override suspend fun handlerEvent(event: EventBus.Event) {
        when (event) {
            is SaveToHistoryEvent -> saveToHistory(event)
        }
    }

    /**
     * Builds items from active cells only; the first pair is the signal level and the second the
     * quality value, each a label with its reading, or null when the cell has neither.
     */
    fun LitePageState.updateState(cellsState: CellsState): LitePageState {
        val simsStatus = cellsState.simSimStatus
        val activeCells = cellsState.list.filter { it.isActive }
        // A cell with a null simNumber makes this throw; a missing operator name shows as noname,
        // and an NR cell without d_Frequency gets an empty string for both frequency fields.
        val adapterList = activeCells.map { cell ->
            LiteCellAdapterItem(
                cell,
                when (cell) {
                    is LteCellEntity -> cell.let {
                        // LTE prefers RSRP and falls back to RSSI, so rsrp null and rssi -70 gives
                        // "RSSI" to -70.
                        it.rsrp?.let { rsrp -> "RSRP" to rsrp } ?:
                        it.rssi?.let { rssi -> "RSSI" to rssi }
                    }
                    is WcdmaCellEntity -> cell.let {
                        it.rssi?.let { rssi -> "RSSI" to rssi }
                    }
                    is GsmCellEntity -> cell.let {
                        // GSM and NR each report a single dbm value, labelled RSSI for GSM and
                        // RSRP for NR.
                        it.dbm?.let { dbm -> "RSSI" to dbm }
                    }
                    is NrCellEntity -> cell.let {
                        it.dbm?.let { dbm -> "RSRP" to dbm }
                    }
                    else -> null
                },
                when (cell) {
                    is LteCellEntity -> cell.let {
                        // Quality falls back the same way: RSSNR before RSRQ for LTE, ECNO before
                        // ECIO for WCDMA.
                        it.rssnr?.let { ssnr -> "RSSNR" to ssnr } ?: it.rsrq?.let { rsrq -> "RSRQ" to rsrq }
                    }
                    is WcdmaCellEntity -> cell.let {
                        it.ecNo?.let { ecno -> "ECNO" to ecno } ?: it.ecIo?.let { ecio -> "ECIO" to ecio }
                    }
                    is GsmCellEntity -> cell.let {
                        it.rxLev?.let { rxLev -> "RXLEV" to rxLev }
                    }
                    is NrCellEntity -> cell.let {
                        it.rsrq?.let { rsrq -> "RSRQ" to rsrq }
                    }
                    else -> null
                },
                cell.simNumber!!,
                cell.operatorName ?: "noname",
                cell.javaClass,
                when (cell) {
                    is LteCellEntity -> cell.standartName
                    is WcdmaCellEntity -> cell.standartName
                    is GsmCellEntity -> cell.standartName
                    is NrCellEntity -> "${cell.d_Frequency ?: ""}"
                    else -> ""
                },
                when (cell) {
                    is LteCellEntity -> cell.allFrequency
                    is WcdmaCellEntity -> cell.standartName
                    is GsmCellEntity -> cell.standartName
                    is NrCellEntity -> "${cell.d_Frequency ?: ""}"
                    else -> ""
                },
                cell.isActive,
                cell.isActual,
                cell.isCarrierAggregate
            )
        }
        // keep only the first item for each itemId
        val result = mutableListOf<LiteCellAdapterItem>()
        val setIds = mutableSetOf<Any?>()
        val iter = adapterList.iterator()

        while (iter.hasNext()) {
            val item = iter.next()
            // add returns false for an id already seen, so for ids A, B, A only the first A and B
            // are kept, in their original order.
            if (setIds.add(item.itemId)) {
                result.add(item)
            }
        }
        // Only the list and SIM status change; copy carries over every other field of the
        // receiver.
        return copy(
            list = result,
            simSimStatus = simsStatus
        )
    }

    private fun String.boldText(value: String): SpannableString {
        val spStr1 = SpannableString(this)
        val indexFirst = indexOf(value)
        val indexSec = indexFirst + value.length
        val bss = StyleSpan(android.graphics.Typeface.BOLD) // Span to make text bold
        spStr1.setSpan(bss, indexFirst, indexSec, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return spStr1
    }

    /**
     * Any exception inside, including from the non-null assertions or the database, is sent back
     * as event.error instead of a result.
     */
    private suspend fun saveToHistory(event: SaveToHistoryEvent) {
        try {
            //1.variables
            val cellsState = CellsState.store.value!!
            //2.проверка на пустой список
            val resultEvent = if (cellsState.list.isEmpty()) {
                // Nothing is written when there are no cells; the sender gets this error, whose
                // message points at missing location and telephony permissions.
                EventBus.Event.Error(
                    Throwable("Список сетей пуст, проверьте дали ли вы разрешения на получения местоположения и работу с телефонными сетями"),
                    event, event.uuid
                )
            } else {
                //3.создание сессионной записи
                val complexDao = DbManager.dataBase.complexDao()
                // The new session's id, as Int, links each history row to this save and is what
                // the result hands back.
                val sessionId =
                    complexDao.createSession(
                        ComplexSessionEntity(
                            place = ComplexSessionEntity.PLACE.OTHER(""),
                            initiator = ComplexSessionEntity.INITIATOR.LITE
                        )
                    )
                //4.добавление записей сессии
                val lastInfo = App.instance?.getLastLocation()
                // Active and inactive cells are all saved, with tick 0, the current time and the
                // last known location, whose coordinates stay null when none is known; cells the
                // conversion maps to null are dropped.
                val list = CellsState.store.value!!.list.mapNotNull { cell ->
                    cell.toHistoryCellEntity(
                        tickId = 0,
                        sessionId = sessionId.toInt(),
                        simName = cell.operatorName ?: "н/д",
                        date = Date().time,
                        simNumber = cell.simNumber!!,
                        lat = lastInfo?.latitude,
                        lng = lastInfo?.longitude
                    )
                }
                val historyEvent = HistoryCellsHandler.AddEntityToHistory(list)
                // Suspends until the history event completes, so the result below is only built
                // afterwards.
                EventBus.sendAwait(historyEvent)
                event.result(sessionId.toInt())
            }
            // resultEvent is either the Error or the Result built above, and both pass through
            // unchanged.
            EventBus.send(when (resultEvent) {
                is EventBus.Event.EventWithResult.Success<*>, is EventBus.Event.Error -> resultEvent

                else -> event.success()
            })
        } catch (e: Throwable) {
            EventBus.send(event.error(e))
        }
    }
}
