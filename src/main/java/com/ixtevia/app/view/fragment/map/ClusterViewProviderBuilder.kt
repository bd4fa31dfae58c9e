/*
 * Builds map marker visuals for Yandex MapKit from Android layouts. Cluster badges with a count,
 * and optionally an operator name, become ViewProviders, while single-cell points are drawn
 * offscreen into bitmaps wrapped in ImageProviders. One process-wide object holds four HashMaps,
 * so repeated requests with equal keys can reuse a provider that is already built instead of
 * inflating again. Colours are packed ARGB ints applied as background tints, and entries added to
 * the maps are never removed.
 */
package com.ixtevia.app.view.fragment.map

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.ixtevia.app.R
import com.yandex.runtime.image.ImageProvider
import com.yandex.runtime.ui_view.ViewProvider

object ClusterViewProviderBuilder {
    /**
     * Keyed by count and colour.
     */
    private val viewProviderPool = HashMap<Key, ViewProvider>()
    private val operatorClusterPool = HashMap<OperatorClusterKey, ViewProvider>()
    /**
     * Keyed by colour and operator name.
     */
    private val activePointPool = HashMap<Pair<Int, String?>, ImageProvider>()
    private val pointProviderPool = HashMap<Pair<Int, String?>, ImageProvider>()

    /**
     * Inflates map_cluster with no parent, writes the count, tints the count badge and wraps the
     * view in a new ViewProvider.
     */
    fun getViewProvider(context: Context, count: Int, color: Int): ViewProvider {
        val key = Key(count, color)
        if (!viewProviderPool.containsKey(key)) {
            val view = LayoutInflater.from(context).inflate(R.layout.map_cluster, null, false)
            val tvCount = view.findViewById<AppCompatTextView>(R.id.tv_count)
            tvCount.text = count.toString()
            tvCount.backgroundTintList = ColorStateList.valueOf(color)
            return ViewProvider(view, true)
        }
        return viewProviderPool.get(key)!!
    }

    /**
     * Builds the same badge as getViewProvider plus the operator name, shown in the cluster
     * colour. The result is stored under OperatorClusterKey, so a second call with count 12, the
     * same colour and the same name returns the identical ViewProvider without inflating.
     */
    fun getOperatorClusterProvider(context: Context, count: Int, color: Int, operatorName: String): ViewProvider {
        val key = OperatorClusterKey(count, color, operatorName)
        if (!operatorClusterPool.containsKey(key)) {
            val view = LayoutInflater.from(context).inflate(R.layout.map_cluster, null, false)
            val tvCount = view.findViewById<AppCompatTextView>(R.id.tv_count)
            val tvOperatorName = view.findViewById<AppCompatTextView>(R.id.tv_operator_name)
            tvCount.text = count.toString()
            tvCount.backgroundTintList = ColorStateList.valueOf(color)
            tvOperatorName.text = operatorName
            tvOperatorName.setTextColor(color)
            tvOperatorName.visibility = View.VISIBLE
            operatorClusterPool[key] = ViewProvider(view, true)
        }
        return operatorClusterPool.get(key)!!
    }

    /**
     * Turns active_cell_icon into a bitmap: it tints the point, fills the name label and then
     * renders the view offscreen.
     */
    fun getActivePointProvider(context: Context,  color: Int, operatorName: String? = null): ImageProvider {
        if (!activePointPool.containsKey(color to operatorName)) {
            val view = LayoutInflater.from(context).inflate(R.layout.active_cell_icon, null, false)
            val point = view.findViewById<View>(R.id.v_point)
            point.backgroundTintList = ColorStateList.valueOf(color)
            view.findViewById<AppCompatTextView>(R.id.tv_operatorName).text = operatorName
            // Measured with UNSPECIFIED on both axes so the view takes its natural content size,
            // which then sets the bitmap size. The view has no parent, so nothing else would
            // measure it.
            view.measure(
                View.MeasureSpec.UNSPECIFIED,
                View.MeasureSpec.UNSPECIFIED
            )
            val bitmap = Bitmap.createBitmap(
                view.measuredWidth,
                view.measuredHeight,
                Bitmap.Config.ARGB_8888
            )
            val canvas = Canvas(bitmap)
            // Layout must run after measure and before draw, or the children have no positions and
            // draw at zero size.
            view.layout(0, 0, view.measuredWidth, view.measuredHeight)

            view.draw(canvas)
            // A null name is stored under the empty-string key.
            activePointPool[color to (operatorName ?: "")] = ImageProvider.fromBitmap(bitmap)
        }
        return activePointPool[color to (operatorName ?: "")]!!
    }

    /**
     * Renders offscreen in the same way as getActivePointProvider, but from cell_icon, whose point
     * is an image view. It uses its own pool, so active and ordinary points with the same colour
     * and name stay separate.
     */
    fun getPointProvider(context: Context, color: Int, operatorName: String? = null): ImageProvider {
        if (!pointProviderPool.containsKey(color to operatorName)) {
            val view = LayoutInflater.from(context).inflate(R.layout.cell_icon, null, false)
            val point = view.findViewById<AppCompatImageView>(R.id.v_point)
            point.backgroundTintList = ColorStateList.valueOf(color)
            view.findViewById<AppCompatTextView>(R.id.tv_operatorName).text = operatorName
            view.measure(
                View.MeasureSpec.UNSPECIFIED,
                View.MeasureSpec.UNSPECIFIED
            )
            val bitmap = Bitmap.createBitmap(
                view.measuredWidth,
                view.measuredHeight,
                Bitmap.Config.ARGB_8888
            )
            val canvas = Canvas(bitmap)
            view.layout(0, 0, view.measuredWidth, view.measuredHeight)

            view.draw(canvas)
            pointProviderPool[color to (operatorName ?: "")] = ImageProvider.fromBitmap(bitmap)
        }
        return pointProviderPool[color to (operatorName ?: "")]!!
    }

    /**
     * Data classes give field-by-field equals and hashCode, which the HashMap lookups rely on, so
     * two keys with the same count and colour match.
     */
    data class Key(
        val count: Int,
        val color: Int
    )

    data class OperatorClusterKey(
        val count: Int,
        val color: Int,
        val operatorName: String
    )
}
