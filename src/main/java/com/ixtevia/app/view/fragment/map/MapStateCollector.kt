/*
 * Redraws the map for each MapPageState emission. Cells flagged activeCell get three MapKit
 * objects each: a line from the user's placemark, a distance label at the line's midpoint and a
 * tappable marker. Everything else goes to the fragment's showUnactivePoints. Objects already in
 * the fragment's activeLineList, activePointDistance and activePointList are reused when they
 * still match, so unchanged cells are not recreated. Objects that are no longer wanted are removed
 * from the map. All shared state lives in those fragment lists and in fragment.mapsObjects.
 */
package com.ixtevia.app.view.fragment.map

import android.graphics.PointF
import com.ixtevia.app.ext.center
import com.ixtevia.app.ext.operatorColorByName
import com.ixtevia.app.ext.operatorName
import com.ixtevia.app.states.pages.MapPageState
import com.yandex.mapkit.geometry.Point
import com.yandex.mapkit.geometry.Polyline
import com.yandex.mapkit.map.IconStyle
import com.yandex.mapkit.map.PlacemarkMapObject
import com.yandex.mapkit.map.PolylineMapObject
import com.yandex.runtime.ui_view.ViewProvider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector
import timber.log.Timber

class MapStateCollector(
    private val fragment: MapFragment,
    private val scope: CoroutineScope,
) : FlowCollector<MapPageState> {

    override suspend fun emit(state: MapPageState) {
        // A null cell list is treated as empty, which removes every active object through the
        // cleanup below.
        val cells = fragment.cellFilter(state.cellToMapList ?: emptyList())
        // A copy is taken before clearing so that the finally block removes exactly the objects
        // tracked when this emission began.
        val toRemove = fragment.mapsObjects.toList()
        fragment.mapsObjects.clear()
        // previous map objects are removed whether or not the update succeeds
        try {
            val activeCells = cells.filter { it.activeCell }
            Timber.tag("ACTIVE_CELL").d("size:%s", activeCells.size)
            val tmpActiveLineList = mutableListOf<PolylineMapObject>()
            val tmpActivePointDistance = mutableListOf<PlacemarkMapObject>()
            val tmpActivePointList = mutableListOf<PlacemarkMapObject>()
            // Grouping by the exact lat/lon pair gives cells at one spot distinct indexes. For
            // example, three cells at the same coordinate pass index 0, 1 and 2 with locationCount
            // 3 to jitterPoint.
            activeCells.groupBy {
                Pair(it.lat, it.lon)
            }.values.forEach { data ->
                val locationCount = data.size
                data.forEachIndexed { index, item ->
                    val point = Point(item.lat ?: 0.0, item.lon ?: 0.0)
                    val jitteredPoint = fragment.jitterPoint(point, index, locationCount)
                    // The operator comes from the first sub-cell marked isActive, falling back to
                    // the item's own operatorName.
                    val activeCell = item.cells.firstOrNull { it.isActive }
                    val operatorName = activeCell?.operatorName ?: item.operatorName
                    val operatorColor = operatorColorByName(operatorName)
                    // connective line
                    val oldActiveLine = fragment.activeLineList
                        .firstOrNull { oldLine ->
                            oldLine.geometry == Polyline(listOf(fragment.myPointPlacemark?.geometry ?: Point(), jitteredPoint)) && oldLine.outlineColor == operatorColor
                        }
                    // A line is reused only if both endpoints and the color match. If the user's
                    // placemark moves or is absent (falling back to Point()), new lines are
                    // created.
                    if (oldActiveLine == null) {
                        val line = fragment.binding.mapview.mapWindow.map.mapObjects.addPolyline(
                            Polyline(listOf(fragment.myPointPlacemark?.geometry ?: Point(), jitteredPoint))
                        ).apply {
                            outlineColor = operatorColor
                            strokeColor = operatorColor
                            // The zIndex values stack lines (50) above distance labels (4), and
                            // labels above markers (3.5).
                            zIndex = 50f
                        }
                        tmpActiveLineList.add(line)
                    } else {
                        tmpActiveLineList.add(oldActiveLine)
                    }
                    // connective distance
                    val oldActiveDistancePoint = fragment.activePointDistance
                        .firstOrNull { oldPoint ->
                            val middlePoint = center(fragment.myPointPlacemark?.geometry ?: Point(), jitteredPoint)
                            // A label is matched by its midpoint and by equality of the stored
                            // item, so any change to the item's data creates a new label.
                            oldPoint.geometry == middlePoint && oldPoint.userData == item
                        }
                    if (oldActiveDistancePoint == null) {
                        val middlePoint = center(fragment.myPointPlacemark?.geometry ?: Point(), jitteredPoint)
                        // The label view gets the unjittered point, while the placemark itself
                        // sits at the jittered midpoint.
                        val distanceLayout = fragment.buildDistanceView(operatorColor, point)
                        val distance = fragment.binding.mapview.mapWindow.map.mapObjects.addPlacemark(
                            middlePoint,
                            ViewProvider(distanceLayout)
                        ).apply {
                            zIndex = 4f
                            userData = item
                        }
                        tmpActivePointDistance.add(distance)
                    } else {
                        tmpActivePointDistance.add(oldActiveDistancePoint)
                    }
                    // connective point
                    val oldActivePoint = fragment.activePointList
                        .firstOrNull { oldPoint ->
                            oldPoint.geometry == jitteredPoint && oldPoint.userData == item
                        }
                    if (oldActivePoint == null) {
                        val markerLayout = ClusterViewProviderBuilder.getActivePointProvider(
                            context = fragment.requireContext(),
                            color = operatorColor,
                            operatorName = activeCell?.let { it.operatorName() } ?: item.operatorName,
                        )
                        val placeMark = fragment.binding.mapview.mapWindow.map.mapObjects.addPlacemark(
                            jitteredPoint,
                            markerLayout,
                            IconStyle().apply { anchor = PointF(0.5f, 0.7f) }
                        ).apply {
                            zIndex = 3.5f
                            userData = item
                            // The tap listener is attached only when a marker is created, so
                            // reused markers keep the one they already have.
                            addTapListener(fragment.tapCellListener)
                        }
                        tmpActivePointList.add(placeMark)
                    } else {
                        tmpActivePointList.add(oldActivePoint)
                    }
                }
            }
            // Stale objects are removed from the map before the lists are cleared. Clearing first
            // would leave them on the map with nothing referencing them.
            fragment.activeLineList.filter { it !in tmpActiveLineList }.forEach(fragment.binding.mapview.mapWindow.map.mapObjects::remove)
            fragment.activePointDistance.filter { it !in tmpActivePointDistance }.forEach(fragment.binding.mapview.mapWindow.map.mapObjects::remove)
            fragment.activePointList.filter { it !in tmpActivePointList }.forEach(fragment.binding.mapview.mapWindow.map.mapObjects::remove)
            fragment.activeLineList.clear()
            fragment.activePointDistance.clear()
            fragment.activePointList.clear()
            fragment.activeLineList.addAll(tmpActiveLineList)
            fragment.activePointDistance.addAll(tmpActivePointDistance)
            fragment.activePointList.addAll(tmpActivePointList)
            // Inactive points receive the whole filtered list, active cells included.
            fragment.showUnactivePoints(cells)
        } finally {
            toRemove.forEach {
                // Each removal is wrapped separately, so one failing object does not stop the rest
                // from being removed.
                kotlin.runCatching { fragment.binding.mapview.mapWindow.map.mapObjects.remove(it) }
            }
        }
    }
}
