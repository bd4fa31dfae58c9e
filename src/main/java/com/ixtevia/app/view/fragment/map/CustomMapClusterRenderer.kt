/*
 * Draws the bitmap icons that the map clustering layer uses for clusters and single items. Each
 * icon is made the same way: inflate a layout, fill it, measure it unbounded, lay it out and draw
 * it onto an ARGB bitmap. Cluster icons show the operator name and count when the items' titles
 * share one operator. Otherwise they show a count bubble whose tint depends on whether any item is
 * a cell entry with cells. Both the first-render hook and the update hook rebuild the cluster
 * bitmap, so new and reused cluster markers look alike.
 */
package com.ixtevia.app.view.fragment.map

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.maps.android.clustering.Cluster
import com.google.maps.android.clustering.ClusterItem
import com.google.maps.android.clustering.ClusterManager
import com.google.maps.android.clustering.view.DefaultClusterRenderer
import com.google.maps.android.ui.IconGenerator
import com.ixtevia.app.R
import com.ixtevia.app.ext.operatorColorByName
import com.ixtevia.app.states.pages.MapPageState
import com.ixtevia.app.view.fragment.map.GoogleMapFragment.MyItem

internal class CustomMapClusterRenderer<T : ClusterItem>(
    val context: Context,
    map: GoogleMap,
    clusterManager: ClusterManager<T>
) : DefaultClusterRenderer<T>(context, map, clusterManager) {

    private fun buildClusterBitmap(cluster: Cluster<T>): Bitmap {
        val items = cluster.items

        // The operator is the first "|" field of each title. Items with a null title are skipped,
        // so a cluster where every title is null gives an empty list and falls to the default
        // bubble.
        val operators = items.mapNotNull {
            it.title?.split("|")?.getOrNull(0)
        }.distinct()

        // True when at least one item is a MyItem whose tag is a CellToMap with a non-empty cells
        // list.
        val hasActive = items.any {
            val item = it as? MyItem
            (item?.tag as? MapPageState.CellToMap)?.cells?.isNotEmpty() == true
        }

        val count = cluster.size.toString()
        val inflater = LayoutInflater.from(context)

        // Example: titles "X|a" and "X|b" give one operator, "X", and an operator icon. Titles
        // "X|a" and "Y|b" give two, and the count bubble is used.
        return if (operators.size == 1) {
            val operator = operators.first()
            val view = inflater.inflate(R.layout.cluster_operator_google, null)
            val tvOperator = view.findViewById<AppCompatTextView>(R.id.tv_operator)
            val tvCount = view.findViewById<AppCompatTextView>(R.id.tv_count)
            // The count's parent view carries the background that is tinted with the operator
            // colour.
            val container = view.findViewById<View>(R.id.tv_count).parent as View

            tvOperator.text = operator
            tvOperator.setTextColor(operatorColorByName(operator))
            tvCount.text = count
            container.backgroundTintList =
                ColorStateList.valueOf(operatorColorByName(operator))

            // The view is never attached to a window, so it has to be measured and laid out here.
            // Without this its size stays zero, and Bitmap.createBitmap rejects a zero width or
            // height.
            view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)

            val bitmap = Bitmap.createBitmap(
                view.measuredWidth,
                view.measuredHeight,
                Bitmap.Config.ARGB_8888
            )
            val canvas = Canvas(bitmap)
            view.layout(0, 0, view.measuredWidth, view.measuredHeight)
            view.draw(canvas)

            bitmap
        } else {
            // Blue-grey when some item has cells, plain grey otherwise.
            val color = if (hasActive) "#6C8AB0" else "#AEAEAE"
            val view = inflater.inflate(R.layout.cluster_default_google, null)
            val tvCount = view.findViewById<AppCompatTextView>(R.id.tv_count)

            tvCount.text = count
            view.backgroundTintList = ColorStateList.valueOf(Color.parseColor(color))

            view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)

            val bitmap = Bitmap.createBitmap(
                view.measuredWidth,
                view.measuredHeight,
                Bitmap.Config.ARGB_8888
            )
            val canvas = Canvas(bitmap)
            view.layout(0, 0, view.measuredWidth, view.measuredHeight)
            view.draw(canvas)

            bitmap
        }
    }

    /**
     * This sets the icon for a cluster marker that is being created. onClusterUpdated does the
     * same for a marker the renderer reuses.
     */
    override fun onBeforeClusterRendered(cluster: Cluster<T>, markerOptions: MarkerOptions) {
        super.onBeforeClusterRendered(cluster, markerOptions)

        markerOptions
            .icon(BitmapDescriptorFactory.fromBitmap(buildClusterBitmap(cluster)))
            .anchor(0.5f, 0.5f)
    }

    override fun onClusterUpdated(cluster: Cluster<T>, marker: Marker) {
        super.onClusterUpdated(cluster, marker)

        marker.setIcon(
            BitmapDescriptorFactory.fromBitmap(buildClusterBitmap(cluster))
        )
        // Centres the icon on the cluster position.
        marker.setAnchor(0.5f, 0.5f)
    }

    override fun onBeforeClusterItemRendered(item: T, markerOptions: MarkerOptions) {
        super.onBeforeClusterItemRendered(item, markerOptions)
        // This may be null when the title is null or empty-split. It is passed as-is both to the
        // colour lookup and to the label.
        val operatorName = item.title?.split("|")?.getOrNull(0)
        val iconGenerator = IconGenerator(context)
        iconGenerator.setBackground(null)
        // The active icon is used only for a MyItem tagged CellToMap with activeCell true. Every
        // other item gets the plain cell icon.
        val view = when (item) {
            is MyItem -> {
                val tag = item.tag
                when (tag) {
                    is MapPageState.CellToMap -> {
                        when (tag.activeCell) {
                            true -> View.inflate(context, R.layout.active_cell_icon, null)
                            false -> View.inflate(context, R.layout.cell_icon, null)
                        }
                    }

                    else -> View.inflate(context, R.layout.cell_icon, null)
                }
            }

            else -> View.inflate(context, R.layout.cell_icon, null)
        }
        view.findViewById<View>(R.id.v_point).backgroundTintList =
            ColorStateList.valueOf(operatorColorByName(operatorName))
        view.findViewById<AppCompatTextView>(R.id.tv_operatorName).text = operatorName

        view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)

        val bitmap = Bitmap.createBitmap(
            view.measuredWidth,
            view.measuredHeight,
            Bitmap.Config.ARGB_8888
        )
        val canvas = Canvas(bitmap)
        view.layout(0, 0, view.measuredWidth, view.measuredHeight)
        view.draw(canvas)

        // IconGenerator renders this view into the marker bitmap, and its own background was
        // cleared above so only the view's drawing shows.
        iconGenerator.setContentView(view)

        // Anchor 0.5, 0.75 places the point three quarters down the icon, horizontally centred, on
        // the item's position.
        markerOptions.icon(
            BitmapDescriptorFactory.fromBitmap(
                iconGenerator.makeIcon()
            )
        )
            .anchor(0.5f, 0.75f)
    }
}
