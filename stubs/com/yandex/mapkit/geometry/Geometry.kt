// Stand-in for Yandex MapKit (com.yandex.mapkit.*, com.yandex.runtime.*), which is not served:
// the geometry values of the plain map stand-in.
package com.yandex.mapkit.geometry

/** A position in degrees. */
data class Point(val latitude: Double = 0.0, val longitude: Double = 0.0)

/** A line through [points], in order. */
data class Polyline(val points: List<Point>)
