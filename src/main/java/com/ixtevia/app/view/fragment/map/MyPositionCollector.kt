/*
 * Places the user's own marker on the map and keeps it current as map page state arrives. The
 * first non-null position moves the camera there and adds the placemark. Each later position moves
 * that placemark and redraws every active distance line and its label from the new position.
 * activeLineList and activePointDistance on MapFragment are read together by index.
 */
package com.ixtevia.app.view.fragment.map

import com.ixtevia.app.R
import com.ixtevia.app.ext.getBitmapFromVectorDrawable
import com.ixtevia.app.ext.operatorName
import com.ixtevia.app.ext.operatorColorByName
import com.ixtevia.app.ext.center
import com.ixtevia.app.ext.toPoint
import com.ixtevia.app.states.pages.MapPageState
import com.yandex.mapkit.geometry.Polyline
import com.yandex.mapkit.map.CameraPosition
import com.yandex.mapkit.map.IconStyle
import com.yandex.runtime.image.ImageProvider
import com.yandex.runtime.ui_view.ViewProvider
import kotlinx.coroutines.flow.FlowCollector

internal class MyPositionCollector(
    private val mapFragment: MapFragment
) : FlowCollector<MapPageState> {
    override suspend fun emit(value: MapPageState) {
        // A null position leaves the map untouched.
        val myPosition = value.myPosition ?: return

        with(mapFragment) {
            val point = myPosition.toPoint()

            // A null placemark marks the first position, so the camera moves only then; later
            // updates leave the camera alone.
            if (myPointPlacemark == null) {
                binding.mapview.mapWindow.map.move(
                    CameraPosition(
                        point, defaultZoom, 1f, 1f
                    )
                )
                myPointPlacemark = binding.mapview.mapWindow.map.mapObjects.addPlacemark(
                    point,
                    ImageProvider.fromBitmap(requireContext().getBitmapFromVectorDrawable(R.drawable.ic_map_my)),
                    IconStyle().apply {
                        // Own marker draws at 2, under distance lines (3.5) and their labels (4).
                        zIndex = 2f
                    }
                )
            } else {
                myPointPlacemark?.geometry = point

                // Redraw every distance line and its label from the new position
                activeLineList.forEachIndexed { index, line ->
                    val polyLine = Polyline(listOf(point, line.geometry.points[1]))
                    // The label for each line sits at the same index. Point 1 of a line is its far
                    // end, which is kept.
                    val placemark = activePointDistance[index]
                    val cellToMap = placemark.userData as? MapPageState.CellToMap
                    val cells = cellToMap?.cells
                    // Prefer the first cell's operator, otherwise the one stored on the marker
                    val operatorName =
                        cells?.firstOrNull()?.operatorName.takeIf {
                            // Falls back to the marker's stored operatorName when there are no
                            // cells or the first cell has none.
                            cellToMap != null && cells != null && it != null
                        } ?: cellToMap?.operatorName
                    val colorOperator = operatorColorByName(operatorName)

                    placemark.setView(ViewProvider(buildDistanceView(
                        colorOperator,
                        line.geometry.points[1]
                    )))
                    placemark.zIndex = 4f

                    // The label moves to the midpoint between the new position and the line's far
                    // end.
                    placemark.geometry = center(point, line.geometry.points[1])
                    line.geometry = polyLine
                    line.zIndex = 3.5f
                }
            }
        }
    }
}
