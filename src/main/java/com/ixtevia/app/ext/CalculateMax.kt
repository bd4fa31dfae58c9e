/*
 * Folds a list of cell readings into per-cell maxima for each signal metric, keyed by item id. The
 * receiver map is copied at both levels, so the original is left untouched, and the returned map
 * gains entries for new ids. Each cell type updates its own set of metric keys; any other
 * CellEntity subtype only gets an empty entry.
 */
package com.ixtevia.app.ext

import com.ixtevia.app.states.models.CellEntity
import com.ixtevia.app.states.models.GsmCellEntity
import com.ixtevia.app.states.models.LteCellEntity
import com.ixtevia.app.states.models.NrCellEntity
import com.ixtevia.app.states.models.WcdmaCellEntity
import com.ixtevia.app.states.pages.ComplexPageState

fun Map<Long, Map<ComplexPageState.MAX_TYPE, Int>>.filled(
    list: List<CellEntity>
): Map<Long, MutableMap<ComplexPageState.MAX_TYPE, Int>> {
    val copyMax = this.map { item ->
        item.key to item.value.toMutableMap()
    }.toMap().toMutableMap()
    // Only the first cell per item id in the list is used; later cells with the same id are
    // skipped even when their readings are stronger.
    list.distinctBy { it.itemId }.forEach { cellEntity ->
        val max = copyMax.getOrPut(cellEntity.itemId) {
            mutableMapOf()
        }
        when (cellEntity) {
            is LteCellEntity -> {
                // getOrPut seeds a missing metric with Int.MIN_VALUE, and that sentinel stays in
                // the map when the cell has no reading. A null reading falls back to
                // Int.MIN_VALUE, which is never greater, so the !! below only runs on a non-null
                // value; e.g. stored -100 and rsrp -95 replaces it, while rsrp null leaves -100.
                val rsrp = max.getOrPut(ComplexPageState.MAX_TYPE.RSRP) {
                    Int.MIN_VALUE
                }
                if ((cellEntity.rsrp ?: Int.MIN_VALUE) > rsrp) {
                    max[ComplexPageState.MAX_TYPE.RSRP] = cellEntity.rsrp!!
                }
                val rssi = max.getOrPut(ComplexPageState.MAX_TYPE.RSSI) {
                    Int.MIN_VALUE
                }
                if ((cellEntity.rssi ?: Int.MIN_VALUE) > rssi) {
                    max[ComplexPageState.MAX_TYPE.RSSI] = cellEntity.rssi!!
                }
                val rssnr = max.getOrPut(ComplexPageState.MAX_TYPE.RSSNR) {
                    Int.MIN_VALUE
                }
                if ((cellEntity.rssnr ?: Int.MIN_VALUE) > rssnr) {
                    max[ComplexPageState.MAX_TYPE.RSSNR] = cellEntity.rssnr!!
                }
                val rsrq = max.getOrPut(ComplexPageState.MAX_TYPE.RSRQ) {
                    Int.MIN_VALUE
                }
                if ((cellEntity.rsrq ?: Int.MIN_VALUE) > rsrq) {
                    max[ComplexPageState.MAX_TYPE.RSRQ] = cellEntity.rsrq!!
                }
            }
            is WcdmaCellEntity -> {
                val rssi = max.getOrPut(ComplexPageState.MAX_TYPE.RSSI) { Int.MIN_VALUE }
                if ((cellEntity.rssi ?: Int.MIN_VALUE) > rssi) {
                    max[ComplexPageState.MAX_TYPE.RSSI] = cellEntity.rssi!!
                }
                // EcNo falls back to EcIo when absent, and either one is tracked under the ECNO
                // key.
                val ecNo: Int? = cellEntity.ecNo ?: cellEntity.ecIo
                val ecNoCalculate = max.getOrPut(ComplexPageState.MAX_TYPE.ECNO) { Int.MIN_VALUE }
                if ((ecNo ?: Int.MIN_VALUE) > ecNoCalculate) {
                    max[ComplexPageState.MAX_TYPE.ECNO] = ecNo!!
                }
            }
            is GsmCellEntity -> {
                val rssi = max.getOrPut(ComplexPageState.MAX_TYPE.RSSI) { Int.MIN_VALUE }
                // GSM dbm is tracked under the RSSI key.
                if ((cellEntity.dbm ?: Int.MIN_VALUE) > rssi) {
                    max[ComplexPageState.MAX_TYPE.RSSI] = cellEntity.dbm!!
                }
                val rxlevMax = max.getOrPut(ComplexPageState.MAX_TYPE.RXLEV) { Int.MIN_VALUE }
                if ((cellEntity.rxLev ?: Int.MIN_VALUE) > rxlevMax) {
                    max[ComplexPageState.MAX_TYPE.RXLEV] = cellEntity.rxLev!!
                }
            }
            is NrCellEntity -> {
                // For NR cells dbm is tracked under the RSRP key.
                val rsrp: Int? = cellEntity.dbm
                val rsrpCalculate = max.getOrPut(ComplexPageState.MAX_TYPE.RSRP) { Int.MIN_VALUE }
                if ((rsrp ?: Int.MIN_VALUE) > rsrpCalculate) {
                    max[ComplexPageState.MAX_TYPE.RSRP] = rsrp!!
                }
                val rsrq: Int? = cellEntity.rsrq
                val rsrqCalculate = max.getOrPut(ComplexPageState.MAX_TYPE.RSRQ) { Int.MIN_VALUE }
                if ((rsrq ?: Int.MIN_VALUE) > rsrqCalculate) {
                    max[ComplexPageState.MAX_TYPE.RSRQ] = rsrq!!
                }
            }
        }
    }
    return copyMax
}
