/*
 * Holds the state of a measurement page: service running and paused flags, dialog flags, the live
 * run, the current session, past session history and filters. Every property has a default, so
 * ComplexPageState() is a complete empty state. The companion Store is seeded with that default.
 * The nested data classes group the data for each part of the page, and MAX_TYPE keys the per-cell
 * maximum maps.
 */
package com.ixtevia.app.states.pages

import com.ixtevia.app.core.MultiTypeAdapter
import com.ixtevia.app.core.Store
import com.ixtevia.app.database.entity.ComplexSessionEntity
import com.ixtevia.app.states.models.CellEntity
import com.ixtevia.app.view.renderer.ComplexFilterAdapterItem
import java.util.Date
import java.util.Objects

data class ComplexPageState(

    val complexServiceIsRunning: Boolean = false,

    val complexServiceIsPause: Boolean = false,

    val runningData: RunningData? = null,

    val showDialogWithSelectPlace: Boolean = false,

    val needShowCallDialog: Boolean = false,

    val dialogWithSelectPlaceText: String? = null,

    val historyData: HistoryData = HistoryData(),

    val currentSessionData: CurrentSessionData? = null,

    val measuringPastSessions: List<ComplexSessionEntity.PLACE> = listOf(),

    val filter: Filter = Filter(),

    val isCa: Boolean = false,

    val isSendEnable: Boolean = true,

    val isPlusActive: Boolean = false,

    val showInstruction: Boolean = false,

    val isStart: Boolean = false,

    ) {
    companion object {
        /**
         * A single Store lives in the companion, so every caller shares the same state holder.
         */
        val store = Store(ComplexPageState())

    }

    /**
     * Used as keys of the max maps in RunningData and MeasurementCellAdapterItem.
     */
    enum class MAX_TYPE {
        RSRP, RSSI, RSSNR, RSRQ, ECNO, RXLEV
    }

    data class Filter(
        val operatorFilter: List<ComplexFilterAdapterItem> = listOf(),
        val typeFilter: List<ComplexFilterAdapterItem> = listOf(),
        val frequencyRange: List<ComplexFilterAdapterItem> = listOf(),
    ) {
        /**
         * Recomputed on every access as operators, then types, then frequency ranges; with all
         * three empty it returns an empty list.
         */
        val allFilters get() = operatorFilter + typeFilter + frequencyRange
    }

    /**
     * startDate defaults to the creation time in epoch milliseconds. isDuringTheCall is a var, so
     * it can change without making a copy.
     */
    data class RunningData(
        val list: List<MeasurementCellAdapterItem>,
        val expanableIds: Set<Long> = setOf(),
        val max: Map<Long, Map<MAX_TYPE, Int>> = mapOf(),
        val maxDbm: Map<Long, Int> = mapOf(),
        val maxQuality: Map<Long, Int> = mapOf(),
        val place: ComplexSessionEntity.PLACE,
        val sessionId: Int,
        val startDate: Long = Date().time,
        var isDuringTheCall: Boolean? = false,
        val stage: Short? = null,
        val dataSim: String? = null,
        val callSim: String? = null,

        ) {

    }

    data class MeasurementCellAdapterItem(
        val tick: Int,
        val cellEntity: CellEntity,
        val max: Map<MAX_TYPE, Int> = mapOf(),
        val expanable: Boolean = false,
        val calculateTick: Boolean = false,
        val powerName: String,
        val qualityName: String,
        var isDuringTheCall: Boolean? = false,
    ) : MultiTypeAdapter.AdapterItem {
        /**
         * With calculateTick, the id hashes tick together with the cell's id, so one cell at ticks
         * 3 and 4 gets two distinct ids. Otherwise the cell's own id is reused.
         */
        override val itemId: Long
            get() = if (calculateTick)
                /**
                 * Objects.hash returns an Int, which is widened here to Long.
                 */
                Objects.hash(if (calculateTick)
                    tick else 0, cellEntity.itemId).toLong() else cellEntity.itemId
    }

    data class CurrentSessionData(
        val sessionId: Int,
        val list: List<MultiTypeAdapter.AdapterItem>,
        val expanableIds: Set<Long> = setOf(),
    )

    data class HistoryData(
        val list: List<ComplexSessionEntity> = listOf(),
    )


}
