/*
 * Keeps the shared cell list in CellsState.store in step with radio events. A cell update rebuilds
 * the quick list, the stored cell list and the per-SIM header. A removal event keeps only actual
 * entries, and a clean event empties the list. For an update, each SIM's cells become
 * SimpleCellEntity rows with pretty-printed JSON details and CellEntity rows, which are merged
 * with the stored entries, trimmed toward 20 and sorted. buildSimStatusHeader turns the first cell
 * of each SIM into bar levels, an operator colour and text labels from the three private describe
 * methods. Each branch reads and writes the store inside runWithLock or store.mutex.withLock.
 */
package com.ixtevia.app.handlers.cells

import android.telephony.TelephonyManager
import com.google.gson.GsonBuilder
import com.ixtevia.app.core.EventBus
import com.ixtevia.app.core.EventHandler
import com.ixtevia.app.ext.mccMnc
import com.ixtevia.app.ext.mncList
import com.ixtevia.app.ext.operatorColorByName
import com.ixtevia.app.ext.toCellEntity
import com.ixtevia.app.states.CellsState
import com.ixtevia.app.states.models.CellEntity
import com.ixtevia.app.states.models.SimStatus
import com.ixtevia.app.states.models.SimpleCellEntity
import com.ixtevia.app.utils.toRuUnSafe
import cz.mroczis.netmonster.core.model.cell.CellGsm
import cz.mroczis.netmonster.core.model.cell.CellLte
import cz.mroczis.netmonster.core.model.cell.CellNr
import cz.mroczis.netmonster.core.model.cell.CellWcdma
import cz.mroczis.netmonster.core.model.connection.PrimaryConnection
import java.util.Locale
import java.util.Objects
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.sync.withLock
import timber.log.Timber

/**
 * Holds no state of its own; all shared data is read from and written back to CellsState.store.
 */
class UpdateCellEventHandler(coroutineScope: CoroutineScope) : EventHandler(coroutineScope) {
    /**
     * Events of any other type match no branch and are ignored.
     */
    override suspend fun handlerEvent(event: EventBus.Event) {
        when (event) {
            is UpdateCellV2Event -> {
                CellsState.store.runWithLock {
                    // In airplane mode no cells are read. The quick list is cleared, each stored
                    // entry is kept but passed through iCopy(false, false), and the header comes
                    // back with no SIMs and wifi off.
                    if (event.isAirplaneModeOn) {
                        onNext(
                            value!!.copy(
                                simpleCellEntities = listOf(),
                                list = value!!.list.map {
                                    it.iCopy(false, false)
                                },
                                simSimStatus = buildSimStatusHeader(event),
                            )
                        )
                    } else {
                        // One Gson instance serves every cell of this event, and pretty printing
                        // makes rawData multi-line JSON.
                        val gson = GsonBuilder().setPrettyPrinting().create()
                        val simpleCellList = arrayListOf<SimpleCellEntity>()
                        val cells = arrayListOf<CellEntity?>()
                        // simNumber is the position in event.simCard, so the first SIM is 0; the
                        // same index goes into the JSON, the CellEntity and later the sort.
                        event.simCard.forEachIndexed { simNumber, cellModel ->
                            cellModel.cells.forEach { cell ->
                                try {
                                    // The name is looked up by mccMnc in mncList first, then the
                                    // SIM operator name, and an empty string if both are missing.
                                    val operatorName =
                                        (mncList.find { it.mnc == cell.network?.mccMnc }?.name
                                            ?: cellModel.telephonyManager?.simOperatorName
                                            ?: "")

                                    // The hash covers only network and band, so two cells on the
                                    // same network and band get the same SimpleCellEntity id even
                                    // when their cid differs.
                                    val seqNumber = Objects.hash(cell.network, cell.band)
                                    val extinfo = gson.toJson(
                                        mapOf(
                                            "simNumber" to simNumber,
                                            "operatorName" to operatorName.toRuUnSafe(),
                                            "cell" to cell,
                                            "cid" to when (cell) {
                                                is CellLte -> cell.cid
                                                is CellWcdma -> cell.cid
                                                is CellGsm -> cell.cid
                                                else -> null
                                            }
                                        )
                                    )

                                    // db falls back to -110 when the cell reports no dbm, and name
                                    // comes from the network operator rather than the operatorName
                                    // found above.
                                    simpleCellList.add(
                                        SimpleCellEntity(
                                            id = seqNumber,
                                            name = cellModel.telephonyManager?.networkOperatorName
                                                ?: "noname",
                                            db = cell.signal?.dbm ?: -110,
                                            rawData = extinfo
                                        )
                                    )

                                    // isActive is true only for a cell whose connection status is
                                    // PrimaryConnection; cells holds nullable entries, and nulls
                                    // are dropped below.
                                    cells.add(
                                        cell.toCellEntity(
                                            simNumber,
                                            operatorName = operatorName.toRuUnSafe(),
                                            isActive = cell.connectionStatus is PrimaryConnection
                                        )
                                    )
                                } catch (expt: Throwable) {
                                    // A cell that throws is reported as an Error event carrying
                                    // this event's uuid and is skipped; the remaining cells and
                                    // SIMs are still processed.
                                    EventBus.send(
                                        EventBus.Event.Error(
                                            expt,
                                            parent = event,
                                            uuid = event.uuid
                                        )
                                    )
                                }
                            }
                        }

                        // distinctBy keeps the first cell per itemId, so when two SIMs report the
                        // same itemId the lower simNumber wins; the result is a map keyed by
                        // itemId.
                        val distinctCells = cells.filterNotNull().distinctBy {
                            it.itemId
                        }.associateBy {
                            it.itemId
                        }


                        // Existing cells are dropped when a fresh cell shares their cid or x_rfcn
                        val existItems = CellsState.store.value!!.list.map {
                            // Stored entries are keyed by itemId, so if the stored list holds one
                            // itemId twice, toMap keeps the later entry.
                            it.itemId to it.iCopy(false, false)
                        }.filterNot { currentItem ->
                            val sharesCidOrChannel =
                                (
                                        ((currentItem.second.cid != null) && (distinctCells.values.map { it.cid }
                                            .contains(currentItem.second.cid)))
                                                || (distinctCells.values.map { it.x_rfcn }.contains(
                                            currentItem.second.x_rfcn
                                        ))
                                        )

                            // x_rfcn is compared even when null, so a stored entry with no x_rfcn
                            // is dropped whenever any fresh cell also lacks one.
                            sharesCidOrChannel
                        }.toMap().toMutableMap().apply {
                            // putAll lets fresh cells replace stored ones with the same itemId.
                            // The map keeps insertion order, so surviving stored entries come
                            // first, a replaced entry keeps its old position and new ids are
                            // appended.
                            putAll(distinctCells)
                        }.values.toMutableList()



                        val forRemove = mutableListOf<CellEntity>()
                        // Only entries that are not actual are trimmed, taking the last ones in
                        // merged order. With 25 entries and 3 actual, takeLast(5) removes 5 of the
                        // 22 candidates and leaves 20. With 23 actual there are only 2 candidates;
                        // both go and 23 entries remain, so the list can stay above 20.
                        if (existItems.size > 20) {
                            forRemove.addAll(
                                existItems.filterNot {
                                    it.isActual
                                }.run {
                                    takeLast(existItems.size - 20)
                                }
                            )
                        }
                        // Active entries sort first, then actual ones; two active entries are
                        // ordered by simNumber ascending, with null counted as -1. Any other tie
                        // returns 0, and because sortedWith is stable those keep the merge order.
                        CellsState.store.onNext(
                            CellsState.store.value!!.copy(
                                simpleCellEntities = simpleCellList,
                                list = existItems.filterNot { item ->
                                    forRemove.contains(item)
                                }.sortedWith(
                                    Comparator { v1: CellEntity, v2: CellEntity ->
                                        return@Comparator if (v2.isActive.compareTo(v1.isActive) == 0) {
                                            if (v2.isActual.compareTo(v1.isActual) == 0) {
                                                // Active cells on SIM 1 and SIM 0 sort as 0 then 1,
                                                // while two inactive actual cells keep their merged
                                                // order.
                                                if (v1.isActive && v2.isActive)
                                                    (v1.simNumber
                                                        ?: -1).compareTo(v2.simNumber ?: -1)
                                                else 0
                                            } else v2.isActual.compareTo(v1.isActual)
                                        } else v2.isActive.compareTo(v1.isActive)
                                    }
                                ),
                                simSimStatus = buildSimStatusHeader(event),
                            )
                        )
                    }
                }
            }

            is RemoveNotActualCellsEvent -> {
                // simpleCellEntities and the header keep their values; only list entries with
                // isActual false are removed.
                CellsState.store.mutex.withLock {
                    val state = CellsState.store.value!!
                    val list = state.list.toMutableList()
                    CellsState.store.onNext(
                        state.copy(
                            list = list.filter { it.isActual },
                        )
                    )
                }
            }

            is CleanCellsEvent -> {
                // Only the list is emptied; simpleCellEntities and simSimStatus keep their last
                // values, so the next update fills the list from fresh cells alone.
                CellsState.store.mutex.withLock {
                    val state = CellsState.store.value!!
                    CellsState.store.onNext(
                        state.copy(
                            list = listOf(),
                        )
                    )
                }
            }
        }
    }

    /**
     * Reads only the event, never the store, and is called from both update branches while the
     * lock is held.
     */
    fun buildSimStatusHeader(event: UpdateCellV2Event): SimStatus {
        return if (event.isAirplaneModeOn) {
            // Если режим полётов включен, возвращаем пустой список SIM-карт и состояние wifiIsActive = false
            return SimStatus(
                simList = listOf(),
                wifiIsActive = false
            )
        } else {
            val simStatusList = mutableListOf<SimStatus.Sim>()

            // Проходим по всем SIM-картам и добавляем их состояние в список
            event.simCard.forEachIndexed { index, simCard ->
                var levelGsm = 0
                var level3g = 0
                var level4g = 0
                var level5g = 0

                // Only the first cell of each SIM is looked at, and only the level for its
                // technology is set; the other three stay 0, and a SIM with no cells reports all
                // zeros.
                val cell = simCard.cells.firstOrNull()
                when (cell) {
                    is CellGsm -> {
                        val rssi = simCard.level
                        val gsmRssi = cell.signal.rssi ?: -200
                        // RSSI above -86 gives 4 bars, -91 to -86 gives 3, -96 to -92 gives 2 and
                        // -97 or below gives 1; for example -90 gives 3, -95 gives 2, and a
                        // missing RSSI becomes -200 and gives 1.
                        levelGsm = when {
                            (gsmRssi > -86) -> 4
                            (gsmRssi <= -92) -> if (gsmRssi > -97) 2 else 1
                            else -> 3
                        }
                    }

                    is CellWcdma -> {
                        val rssi = simCard.level
                        var wcdmaRssi =
                            cell.signal.rscp ?: cell.signal.rssi ?: -200  // Использование RSCP или RSSI
                        // Uses the same thresholds as GSM, reading RSCP first and RSSI only when
                        // RSCP is missing.
                        level3g = when {
                            (wcdmaRssi > -86) -> 4
                            (wcdmaRssi <= -92) -> if (wcdmaRssi > -97) 2 else 1
                            else -> 3
                        }
                    }

                    is CellLte -> {
                        val rssi = simCard.level
                        val lteRsrp =
                            (cell.signal.rsrp ?: cell.signal.rssi ?: -200).toInt()  // Использование RSRP или RSSI
                        // RSRP above -90 gives 4, -104 to -90 gives 3, -109 to -105 gives 2 and
                        // -110 or below gives 1; for example -100 gives 3 and -107 gives 2.
                        level4g = when {
                            (lteRsrp > -90) -> 4
                            (lteRsrp <= -105) -> if (lteRsrp > -110) 2 else 1
                            else -> 3
                        }
                    }

                    is CellNr -> {
                        // 5G takes the SIM's level as given, with no thresholds, so its range is
                        // whatever simCard.level holds.
                        level5g = simCard.level
                    }
                }

                // Отладочное сообщение для вывода уровней сигнала
                Timber.tag("DEBUG").d("$levelGsm, $level3g, $level4g, $level5g")

                // Получаем имя оператора
                val operatorName = simCard.telephonyManager?.simOperatorName.toRuUnSafe() ?: ""
                val isConnected = simCard.activeData
                val operator =
                    mncList.find {
                        // The key is mcc followed by mnc padded to two digits, so mcc 123 with mnc
                        // 4 matches 12304. mnc goes through toInt first, so a non-numeric mnc
                        // throws out of this method.
                        it.mnc.toString() == cell?.network?.mcc
                            .plus(cell?.network?.mnc?.toInt()?.run {
                                return@run String.format(Locale.getDefault(), "%02d", this)
                            })
                    }
                // When no mncList entry matches, operator is null and operatorColorByName receives
                // a null name.
                val operatorColor = operatorColorByName(operator?.name)

                simStatusList.add(
                    SimStatus.Sim(
                        name = operatorName,
                        _4g = level4g,
                        _5g = level5g,
                        _3g = level3g,
                        _2g = levelGsm,
                        simNumber = index,
                        activeData = isConnected,
                        color = operatorColor,
                        statusSim = getSimStateDescription(simCard.telephonyManager?.simState ?: 0),
                        dataSim = getDataStateDescription(simCard.telephonyManager?.dataState ?: 0),
                        statusServes = getTelephonyStateDescription(simCard.telephonyManager?.simState ?: 0),
                        preferredNetworkType = simCard.preferredNetworkType,
                    )
                )
            }
            // Возвращаем заголовок с информацией о SIM-картах и статусе Wi-Fi
            return SimStatus(
                simList = simStatusList,
                wifiIsActive = event.wifiIsActive
            )
        }
    }

    // Функции для описания состояния SIM-карты, состояния данных и т.д.
    private fun getSimStateDescription(simState: Int): String {
        // With no TelephonyManager the caller passes 0, which is SIM_STATE_UNKNOWN, so the label
        // is Неизвестно; codes not listed give Unknown State.
        return when (simState) {
            TelephonyManager.SIM_STATE_UNKNOWN -> "Неизвестно"
            TelephonyManager.SIM_STATE_ABSENT -> "Отсутствует"
            TelephonyManager.SIM_STATE_PIN_REQUIRED -> "Нужен PIN"
            TelephonyManager.SIM_STATE_PUK_REQUIRED -> "Нужен PUK"
            TelephonyManager.SIM_STATE_NETWORK_LOCKED -> "Сеть заблокирована"
            TelephonyManager.SIM_STATE_READY -> "Готов"
            else -> "Unknown State"
        }
    }

    private fun getDataStateDescription(dataState: Int): String {
        // 0 is DATA_DISCONNECTED, so a missing TelephonyManager reads as Отключено; codes not
        // listed give н/д.
        return when (dataState) {
            TelephonyManager.DATA_DISCONNECTED -> "Отключено"
            TelephonyManager.DATA_CONNECTING -> "Подключение..."
            TelephonyManager.DATA_CONNECTED -> "Подключено"
            TelephonyManager.DATA_SUSPENDED -> "Приостановлено"
            else -> "н/д"
        }
    }

    private fun getTelephonyStateDescription(simState: Int): String {
        // Maps the same SIM state codes as getSimStateDescription but with its own labels, and
        // gives н/д instead of Unknown State for codes not listed.
        return when (simState) {
            TelephonyManager.SIM_STATE_UNKNOWN -> "Неизвестно"
            TelephonyManager.SIM_STATE_ABSENT -> "Отсутствует"
            TelephonyManager.SIM_STATE_PIN_REQUIRED -> "Требуется PIN"
            TelephonyManager.SIM_STATE_PUK_REQUIRED -> "Требуется PUK"
            TelephonyManager.SIM_STATE_NETWORK_LOCKED -> "Сеть заблокирована"
            TelephonyManager.SIM_STATE_READY -> "Активна"
            else -> "н/д"
        }
    }
}
