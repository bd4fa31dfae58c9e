package com.ixtevia.app.ext

import android.location.Location
import com.yandex.mapkit.geometry.Point
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.sin

/*
  Функция для получения координат квадрата с центром [center] и длиной стороны 1500 метров
  Возвращаемый результат это список из 4-ех точек (пар координат широта и долгота), начиная с левого верхнего угла, по часовой стрелке
 */
fun getSquareFromCenter(center: Pair<Double/*широта*/, Double/*долгота*/>): List<Pair<Double, Double>> {
    val lat = center.first
    val lon = center.second

    // 750 m is half the 1500 m side. Dividing by the mean Earth radius in metres gives the angle
    // in radians, e.g. 750 / 6371009 ≈ 1.18e-4 rad ≈ 0.00674°.
    val dLat = Math.toDegrees(750.0 / SloppyMath.EARTH_RADIUS_METERS)
    // A degree of longitude shrinks by cos(latitude), so the same 750 m spans more degrees away
    // from the equator. At 60° the offset doubles to about 0.0135°, and it grows without bound
    // near the poles.
    val dLon = Math.toDegrees(750.0 / (cos(Math.toRadians(lat)) * SloppyMath.EARTH_RADIUS_METERS))

    return listOf(
            lat + dLat to lon - dLon,
            lat + dLat to lon + dLon,
            lat - dLat to lon + dLon,
            lat - dLat to lon - dLon
    )
}

/*
  Функция для вычисления расстояния между точками, возвращает расстояние в метрах
 */
fun distance(lat1: Double, lon1: Double, lat2: Double, lon2: Double): Double {
    return SloppyMath.haversinMeters(lat1, lon1, lat2, lon2)
}

fun Point.distance(point2: Point): Double {
    return distance(latitude, longitude, point2.latitude, point2.longitude)
}

/*
  Функция для вычисления центра между 2-мя точками
 */
fun center(lat1: Double, lon1: Double, lat2: Double, lon2: Double): Pair<Double, Double> {
    // Great-circle midpoint. The result longitude is an offset from lon1 and is not wrapped back
    // into -180..180.
    val dLon = Math.toRadians(lon2 - lon1)

    //convert to radians
    val dLat1 = Math.toRadians(lat1)
    val dLat2 = Math.toRadians(lat2)
    val dLon1 = Math.toRadians(lon1)
    val Bx = cos(dLat2) * cos(dLon)
    val By = cos(dLat2) * sin(dLon)
    val dLat3 = atan2(sin(dLat1) + sin(dLat2), Math.sqrt((cos(dLat1) + Bx) * (cos(dLat1) + Bx) + By * By))
    val dLon3 = dLon1 + atan2(By, cos(dLat1) + Bx)
    println("${Math.toDegrees(dLat3)} ${Math.toDegrees(dLon3)}")
    return Math.toDegrees(dLat3) to Math.toDegrees(dLon3)
}

fun center(point1: Point, point2: Point): Point {
    val center = center(point1.latitude, point1.longitude, point2.latitude, point2.longitude)
    return Point(center.first, center.second)
}

fun Pair<Double, Double>.toPoint(): Point {
    return Point(first, second)
}

fun Location.toPoint(): Point {
    return Point(latitude, longitude)
}
