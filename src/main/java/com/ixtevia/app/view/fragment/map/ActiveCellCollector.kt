/*
 * Draws, for each active cell in a map page state, a colored line from the user's position to that
 * cell's coordinates, plus a distance label at the line's midpoint. Each emitted state is filtered
 * through the fragment's cell filter and then narrowed to entries flagged as active. Nothing is
 * drawn until the fragment has a position. Every polyline and label marker that is created is
 * appended to the fragment's shared lists.
 */
package com.ixtevia.app.view.fragment.map

import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View

import androidx.appcompat.widget.AppCompatTextView

import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.PolylineOptions
import com.google.maps.android.SphericalUtil
import com.google.maps.android.ui.IconGenerator
import com.ixtevia.app.R
import com.ixtevia.app.ext.getOperatorName
import com.ixtevia.app.ext.operatorColorByName
import com.ixtevia.app.states.pages.MapPageState

import kotlinx.coroutines.flow.FlowCollector

class ActiveCellCollector(private val fragment: GoogleMapFragment) : FlowCollector<MapPageState> {
    override suspend fun emit(value: MapPageState) {
        // A null list is treated as empty, so nothing is drawn.
        val list: List<MapPageState.CellToMap> = value.cellToMapList ?: emptyList()
        val filterActiveCell = fragment.cellFilter(list)
            .filter { it.activeCell }

        // Without a known own position, the whole emission is ignored.
        if (fragment.myPosition != null) {
            for (g in filterActiveCell) {
                val lat = g.lat
                val lon = g.lon
                // Entries missing either coordinate are skipped.
                if (lat != null && lon != null) {
                    val dest = LatLng(lat, lon)

                    val activeCell = g.cells.firstOrNull { it.isActive }
                    // The operator comes from the group's active cell when one exists, and
                    // otherwise from the group itself.
                    val operatorName = activeCell?.operatorName ?: g.getOperatorName()
                    val color = operatorColorByName(operatorName)

                    val polylineOptions = PolylineOptions()
                        .add(fragment.myPosition!!)
                        .add(dest)
                        .color(color)
                        .width(15f)

                    // With no map, this entry is skipped entirely, label included.
                    val added = fragment.googleMap?.addPolyline(polylineOptions) ?: continue
                    fragment.activePolylines.add(added)

                    // Distance label sits at the midpoint of the polyline
                    val labelPos = LatLng(
                        (fragment.myPosition!!.latitude + dest.latitude) / 2,
                        (fragment.myPosition!!.longitude + dest.longitude) / 2
                    )
                    // The distance is in meters, and toInt truncates it, so 1234.8 is shown as
                    // "1234 м".
                    val dist = SphericalUtil.computeDistanceBetween(
                        fragment.myPosition ?: dest,
                        dest
                    )

                    val context = fragment.context
                    val distAddedPoly = IconGenerator(context)
                    distAddedPoly.setBackground(null)
                    val view = View.inflate(context, R.layout.distance_view, null)
                    view.findViewById<View>(R.id.tv_detailInfo).backgroundTintList =
                        ColorStateList.valueOf(operatorColorByName(operatorName))
                    view.findViewById<AppCompatTextView>(R.id.tv_detailInfo).text =
                        "${dist.toInt()} м"

                    // Measuring with zero specs lets the view size itself to its content.
                    view.measure(0, 0)
                    val bitmap = Bitmap.createBitmap(
                        view.measuredWidth,
                        view.measuredHeight,
                        Bitmap.Config.ARGB_8888
                    )
                    val canvas = Canvas(bitmap)
                    // Layout gives the view bounds so that drawing it produces output.
                    view.layout(0, 0, view.measuredWidth, view.measuredHeight)
                    view.draw(canvas)

                    // IconGenerator renders this view when makeIcon is called, and the null
                    // background leaves only the label visible.
                    distAddedPoly.setContentView(view)

                    // An anchor of 0.5, 0.5 centers the label on the midpoint.
                    val marker = fragment.googleMap?.addMarker(
                        MarkerOptions()
                            .position(labelPos)
                            .icon(BitmapDescriptorFactory.fromBitmap(distAddedPoly.makeIcon()))
                            .anchor(0.5f, 0.5f)
                    )
                    marker?.let { fragment.distanceMarkers.add(it) }
                }
            }
        }
    }

}
