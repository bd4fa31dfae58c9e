/*
 * Prepares station markers for grouping using Google Maps types. activePointsLatLng picks the
 * active positions, and both collectors pass them to collectInto, which adds each located station
 * to a map owned by the caller, keyed by operator name or cell id.
 */
package com.ixtevia.app.view.fragment.map

import com.google.android.gms.maps.model.LatLng
import com.google.maps.android.geometry.Point
import com.ixtevia.app.ext.distance
import com.ixtevia.app.ext.getOperatorName
import com.ixtevia.app.states.pages.MapPageState.CellToMap

/** Where the device's active stations stand; stations without coordinates are left out. */
internal fun activePointsLatLng(cellToMapList: List<CellToMap>): List<LatLng> =
    cellToMapList.filter { it.activeCell }.mapNotNull { it.latLng() }

/**
 * Stations on which none of the device's cells were seen, grouped by operator; one standing within
 * [radius] metres of an active station is left out, the active station's marker covers it.
 */
internal fun collectGroups(
    cellToMapList: List<CellToMap>,
    activePoints: List<LatLng>,
    radius: Double,
    grouped: HashMap<Any, ArrayList<Pair<Point, CellToMap>>>,
) = collectInto(cellToMapList.filter { it.cells.isEmpty() }, activePoints, radius, grouped) {
    // Stations without an operator name share the empty-string key.
    it.getOperatorName() ?: ""
}

/**
 * Stations on which the device's cells were seen (the active ones among them), grouped by cell id;
 * an inactive one within [radius] metres of an active station is left out.
 */
internal fun collectGroupsByCell(
    cellToMapList: List<CellToMap>,
    activePoints: List<LatLng>,
    radius: Double,
    grouped: HashMap<Any, ArrayList<Pair<Point, CellToMap>>>,
) = collectInto(cellToMapList.filter { it.cells.isNotEmpty() }, activePoints, radius, grouped) {
    // Stations without a cid share the empty-string key.
    it.cid ?: ""
}

private fun collectInto(
    cellToMapList: List<CellToMap>,
    activePoints: List<LatLng>,
    radius: Double,
    grouped: HashMap<Any, ArrayList<Pair<Point, CellToMap>>>,
    key: (CellToMap) -> Any,
) {
    // grouped is only added to and never cleared, so repeated calls, and both collectors, add to
    // whatever it already holds.
    for (cell in cellToMapList) {
        val latLng = cell.latLng() ?: continue
        // Active stations are never covered. Example with radius 50: an inactive station 30 m from
        // any active point is dropped, while one 80 m from all of them is kept.
        val covered = !cell.activeCell && activePoints.any {
            distance(it.latitude, it.longitude, latLng.latitude, latLng.longitude) <= radius
        }
        if (!covered) grouped.getOrPut(key(cell)) { ArrayList() } += Point(latLng.latitude, latLng.longitude) to cell
    }
}

private fun CellToMap.latLng(): LatLng? {
    // If either coordinate is missing the result is null, so collectInto skips the station.
    return LatLng(lat ?: return null, lon ?: return null)
}
