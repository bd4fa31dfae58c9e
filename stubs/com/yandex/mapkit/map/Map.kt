// Stand-in for Yandex MapKit (com.yandex.mapkit.*, com.yandex.runtime.*), which is not served:
// the map of the plain stand-in keeps its camera and the placemarks and polylines added to it.
package com.yandex.mapkit.map

import android.graphics.PointF
import com.yandex.mapkit.geometry.Point
import com.yandex.mapkit.geometry.Polyline
import com.yandex.runtime.image.ImageProvider
import com.yandex.runtime.ui_view.ViewProvider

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
    var userData: Any? = null
    var zIndex: Float = 0f
    val tapListeners = mutableListOf<MapObjectTapListener>()

    fun addTapListener(listener: MapObjectTapListener) {
        tapListeners += listener
    }
}

class PlacemarkMapObject(var geometry: Point) : MapObject() {
    var icon: ImageProvider? = null
        private set
    var view: ViewProvider? = null
        private set

    fun setIcon(image: ImageProvider, style: IconStyle = IconStyle()) {
        icon = image
        view = null
        style.zIndex?.let { zIndex = it }
    }

    fun setView(view: ViewProvider) {
        this.view = view
        icon = null
    }
}

class PolylineMapObject(var geometry: Polyline) : MapObject() {
    var outlineColor: Int = 0
    var strokeColor: Int = 0
}

/** The objects on the map, in the order they were added. */
class MapObjectCollection {
    private val objects = mutableListOf<MapObject>()

    val all: List<MapObject> get() = objects.toList()

    fun addPlacemark(point: Point, image: ImageProvider, style: IconStyle): PlacemarkMapObject =
        PlacemarkMapObject(point).apply { setIcon(image, style) }.also { objects += it }

    fun addPlacemark(point: Point, view: ViewProvider): PlacemarkMapObject =
        PlacemarkMapObject(point).apply { setView(view) }.also { objects += it }

    fun addPolyline(polyline: Polyline): PolylineMapObject = PolylineMapObject(polyline).also { objects += it }

    fun remove(mapObject: MapObject) {
        objects.remove(mapObject)
    }
}

class Map {
    var cameraPosition: CameraPosition = CameraPosition(Point(), 0f, 0f, 0f)
        private set
    val mapObjects = MapObjectCollection()

    fun move(position: CameraPosition) {
        cameraPosition = position
    }
}

class MapWindow {
    val map = Map()
}
