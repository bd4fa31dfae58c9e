package com.ixtevia.app.states.pages

import com.ixtevia.app.core.MultiTypeAdapter
import com.ixtevia.app.core.Store
import com.ixtevia.app.states.models.CellEntity
import com.ixtevia.app.states.models.HistoryStatus

/**
 * SIM numbers in expanableSimNumber form a set, so expanding the same SIM twice keeps one entry.
 */
data class ProPageState(val adapterItems: List<MultiTypeAdapter.AdapterItem>, val expanableSimNumber: Set<Int> = emptySet(), val historyStatus: HistoryStatus = HistoryStatus(false)) {

    companion object{
        /**
         * Shared store starts with no adapter items, nothing expanded.
         */
        val store = Store(ProPageState(emptyList()))
    }

    /**
     * addedTime, isOld and isVisible are mutable, so they can change without copying the cell.
     */
    data class Cell(val entity: CellEntity, val active: Boolean, val simNumber: Int,
                    var addedTime: Long? = null,var isOld:Boolean = false,var isVisible:Boolean = true): MultiTypeAdapter.AdapterItem{
        // Offsets the entity id by the SIM slot so the same cell on different SIMs gets distinct ids
        override val itemId: Long
            get() = simNumber.toLong() * Int.MAX_VALUE + entity.itemId


    }
}
