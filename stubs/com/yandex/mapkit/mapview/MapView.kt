// Stand-in for Yandex MapKit (com.yandex.mapkit.*, com.yandex.runtime.*), which is not served:
// the map view of the plain stand-in draws no tiles; its window holds the map state. It draws the
// polylines and placemarks from the camera (Web Mercator, 256·2^zoom px per world width, the
// camera's target at the middle) and passes a tap to the placemarks under the finger.
package com.yandex.mapkit.mapview

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PointF
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import com.yandex.mapkit.geometry.Point
import com.yandex.mapkit.map.MapWindow
import com.yandex.mapkit.map.PlacemarkMapObject
import com.yandex.mapkit.map.PolylineMapObject
import kotlin.math.PI
import kotlin.math.atan
import kotlin.math.ln
import kotlin.math.pow
import kotlin.math.sinh
import kotlin.math.tan

class MapView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    val mapWindow = MapWindow()
    private val line = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = 3 * resources.displayMetrics.density
    }

    init {
        setBackgroundColor(Color.rgb(0xE8, 0xEE, 0xE0))
        mapWindow.map.changed = ::postInvalidate
    }

    /** The world's size in px at the camera's zoom. */
    private fun world() = 256.0 * 2.0.pow(mapWindow.map.cameraPosition.zoom.toDouble())

    /** [point] in Web Mercator, the world's width and height being 1. */
    private fun mercator(point: Point) =
        (point.longitude + 180) / 360 to 0.5 - ln(tan(PI / 4 + Math.toRadians(point.latitude) / 2)) / (2 * PI)

    private fun screen(point: Point): PointF {
        val (x, y) = mercator(point)
        val (cx, cy) = mercator(mapWindow.map.cameraPosition.target)
        return PointF(((x - cx) * world() + width / 2.0).toFloat(), ((y - cy) * world() + height / 2.0).toFloat())
    }

    private fun point(x: Float, y: Float): Point {
        val (cx, cy) = mercator(mapWindow.map.cameraPosition.target)
        val my = cy + (y - height / 2.0) / world()
        return Point(Math.toDegrees(atan(sinh(PI * (1 - 2 * my)))), (cx + (x - width / 2.0) / world()) * 360 - 180)
    }

    /** Where [placemark]'s icon or view is drawn: its anchor at its point. */
    private fun bounds(placemark: PlacemarkMapObject): RectF? {
        val (w, h) = placemark.icon?.getImage()?.let { it.width to it.height } ?: placemark.view?.view?.run {
            measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
            layout(0, 0, measuredWidth, measuredHeight)
            width to height
        } ?: return null
        val at = screen(placemark.geometry)
        val anchor = placemark.anchor ?: PointF(0.5f, 0.5f)
        return RectF(at.x - anchor.x * w, at.y - anchor.y * h, at.x + (1 - anchor.x) * w, at.y + (1 - anchor.y) * h)
    }

    override fun dispatchDraw(canvas: Canvas) {
        super.dispatchDraw(canvas)
        for (item in mapWindow.map.mapObjects.all.sortedBy { it.zIndex }) when (item) {
            is PolylineMapObject -> {
                line.color = item.strokeColor
                item.geometry.points.map(::screen).zipWithNext { a, b -> canvas.drawLine(a.x, a.y, b.x, b.y, line) }
            }
            is PlacemarkMapObject -> {
                val at = bounds(item) ?: continue
                item.icon?.let { canvas.drawBitmap(it.getImage(), at.left, at.top, null) }
                item.view?.view?.let {
                    canvas.save()
                    canvas.translate(at.left, at.top)
                    it.draw(canvas)
                    canvas.restore()
                }
            }
        }
    }

    /** A tap goes to the placemarks under the finger, the topmost first, until a tap listener takes it. */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_UP) {
            val point = point(event.x, event.y)
            mapWindow.map.mapObjects.all.filterIsInstance<PlacemarkMapObject>().sortedBy { it.zIndex }.asReversed()
                .filter { bounds(it)?.contains(event.x, event.y) == true }
                .any { placemark -> placemark.tapListeners.any { it.onMapObjectTap(placemark, point) } }
        }
        // Every touch event is consumed here, but only ACTION_UP is acted on, as a tap. MapKit's
        // own MapView also pans, zooms, rotates and tilts the camera on gestures, which this stub
        // never does.
        return true
    }
}
