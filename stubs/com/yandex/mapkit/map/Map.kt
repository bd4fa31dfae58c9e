// Stand-in for Yandex MapKit (com.yandex.mapkit.*, com.yandex.runtime.*), which is not served:
// the map of the plain stand-in keeps its camera and the placemarks and polylines added to it.
package com.yandex.mapkit.map

import android.graphics.PointF
import com.yandex.mapkit.geometry.Point
import com.yandex.mapkit.geometry.Polyline
import com.yandex.runtime.image.ImageProvider
import com.yandex.runtime.ui_view.ViewProvider
import kotlin.properties.Delegates

data class CameraPosition(val target: Point, val zoom: Float, val azimuth: Float, val tilt: Float)

/** How a placemark's icon is drawn. */
class IconStyle {
    var anchor: PointF? = null
    var zIndex: Float? = null
}

fun interface MapObjectTapListener {
    fun onMapObjectTap(mapObject: MapObject, point: Point): Boolean
}

open class MapObject {
    /** Redraws the map that holds the object. */
    internal var changed: () -> Unit = {}
    var userData: Any? = null
    var zIndex: Float by Delegates.observable(0f) { _, _, _ -> changed() }
    val tapListeners = mutableListOf<MapObjectTapListener>()

    /**
     * This stub keeps each tap listener by a strong reference. MapKit holds tap listeners only
     * weakly, so there a listener the caller does not keep a reference to can be collected and
     * stop getting taps.
     */
    fun addTapListener(listener: MapObjectTapListener) {
        tapListeners += listener
    }
}

class PlacemarkMapObject(geometry: Point) : MapObject() {
    var geometry: Point by Delegates.observable(geometry) { _, _, _ -> changed() }
    /** The point of the icon that sits on [geometry], as fractions of its size; the middle unless given. */
    internal var anchor: PointF? = null
        private set
    var icon: ImageProvider? = null
        private set
    var view: ViewProvider? = null
        private set

    fun setIcon(image: ImageProvider, style: IconStyle = IconStyle()) {
        icon = image
        view = null
        anchor = style.anchor
        style.zIndex?.let { zIndex = it }
        changed()
    }

    fun setView(view: ViewProvider) {
        this.view = view
        icon = null
        anchor = null
        changed()
    }
}

class PolylineMapObject(geometry: Polyline) : MapObject() {
    var geometry: Polyline by Delegates.observable(geometry) { _, _, _ -> changed() }
    var outlineColor: Int = 0
    var strokeColor: Int = 0
}

/** The objects on the map, in the order they were added; each change calls [changed]. */
class MapObjectCollection(private val changed: () -> Unit) {
    private val objects = mutableListOf<MapObject>()

    val all: List<MapObject> get() = objects.toList()

    fun addPlacemark(point: Point, image: ImageProvider, style: IconStyle): PlacemarkMapObject =
        add(PlacemarkMapObject(point).apply { setIcon(image, style) })

    fun addPlacemark(point: Point, view: ViewProvider): PlacemarkMapObject =
        add(PlacemarkMapObject(point).apply { setView(view) })

    fun addPolyline(polyline: Polyline): PolylineMapObject = add(PolylineMapObject(polyline))

    private fun <T : MapObject> add(mapObject: T): T = mapObject.also {
        it.changed = changed
        objects += it
        changed()
    }

    fun remove(mapObject: MapObject) {
        objects.remove(mapObject)
        changed()
    }
}

class Map {
    var cameraPosition: CameraPosition = CameraPosition(Point(), 0f, 0f, 0f)
        private set
    /** Set by the map view: redraws it. */
    internal var changed: () -> Unit = {}
    val mapObjects = MapObjectCollection { changed() }

    fun move(position: CameraPosition) {
        cameraPosition = position
        changed()
    }
}

class MapWindow {
    val map = Map()
}
