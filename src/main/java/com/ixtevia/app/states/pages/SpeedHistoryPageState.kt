/*
 * Keeps the speed history page's tests, each wrapped as an adapter item, in one shared store that
 * starts from an empty list.
 */
package com.ixtevia.app.states.pages

import com.ixtevia.app.core.MultiTypeAdapter
import com.ixtevia.app.core.Store
import com.ixtevia.app.database.entity.SpeedTestEntity

data class SpeedHistoryPageState(
    val history: List<HistorySpeedItem> = emptyList()
) {
    data class HistorySpeedItem(val entity: SpeedTestEntity) : MultiTypeAdapter.AdapterItem {
        /**
         * The adapter id is the entity's id converted to Long.
         */
        override val itemId: Long
            get() = entity.id.toLong()
    }
    companion object{
        val store = Store(SpeedHistoryPageState())
    }
}
