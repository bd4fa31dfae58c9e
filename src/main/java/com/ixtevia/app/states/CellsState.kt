/*
 * Groups cell lists, the cells service config and SIM status into one state kept in a shared
 * store. Its default has empty lists and a config built with true.
 */
package com.ixtevia.app.states

import com.ixtevia.app.core.Store
import com.ixtevia.app.states.models.CellEntity
import com.ixtevia.app.states.models.CellsServiceConfigEntity
import com.ixtevia.app.states.models.SimStatus
import com.ixtevia.app.states.models.SimpleCellEntity

data class CellsState(
    @Deprecated("raw data for prototype")
    val simpleCellEntities: List<SimpleCellEntity>,
    val list: List<CellEntity>,
    val cellsServiceConfigEntity: CellsServiceConfigEntity,
    val simSimStatus: SimStatus = SimStatus(emptyList(), false),
) {
    companion object {
        /**
         * simSimStatus is not passed, so it takes its default of an empty list with false.
         */
        val store = Store(
            default = CellsState(
                simpleCellEntities = emptyList(),
                list = emptyList(),
                cellsServiceConfigEntity = CellsServiceConfigEntity(true)
            )
        )
    }
}
