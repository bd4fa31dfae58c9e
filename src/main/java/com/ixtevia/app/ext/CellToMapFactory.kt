package com.ixtevia.app.ext

import com.ixtevia.app.rest.GetCellsResponse
import com.ixtevia.app.states.models.CellEntity
import com.ixtevia.app.states.pages.MapPageState

object CellToMapFactory {
    fun create(
        row: GetCellsResponse.Row,
        cells: List<CellEntity>
    ): MapPageState.CellToMap {
        // Builds the map cell from one response row; the row's net and area fields become mnc and
        // lac, and the cell counts as favorite when any of the given cells is active.
        return MapPageState.CellToMap(
            cellId = row.cell,
            mcc = row.mcc,
            mnc = row.net,
            latitude = row.lat,
            longitude = row.lon,
            lac = row.area,
            radio = row.radio,
            cells = cells,
            isFavorite = cells.any { it.isActive },
            updated = try {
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
