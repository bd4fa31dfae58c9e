package com.ixtevia.app.ext

import com.ixtevia.app.rest.GetCellsResponse
import com.ixtevia.app.states.models.CellEntity
import com.ixtevia.app.states.pages.MapPageState

object CellToMapFactory {
    fun create(
        row: GetCellsResponse.Row,
        cells: List<CellEntity>
    ): MapPageState.CellToMap {
        // Builds the map cell from one response row; the row's area field becomes lac, and
        // the cell counts as active when any of the given cells is active.
        return MapPageState.CellToMap(
            cid = row.cell,
            mcc = row.mcc,
            net = row.net,
            lat = row.lat,
            lon = row.lon,
            lac = row.area,
            radio = row.radio,
            cells = cells,
            activeCell = cells.any { it.isActive },
            lastUpdated = try {
                // A missing or non-numeric updated value gives null instead of failing the whole
                // row.
                row
                    .updated?.toLong()
            } catch (_: Throwable) {
                null
            }
        )
    }
}
