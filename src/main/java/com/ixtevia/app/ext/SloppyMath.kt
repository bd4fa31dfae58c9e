/*
 * Computes the distance in metres between two latitude/longitude points in degrees, treating the
 * Earth as a sphere with one fixed radius.
 */
package com.ixtevia.app.ext

import kotlin.math.asin
import kotlin.math.cos
import kotlin.math.min
import kotlin.math.sin
import kotlin.math.sqrt

/**
 * Distances on the Earth taken as a sphere of the mean radius (the radius getSquareFromCenter uses).
 */
object SloppyMath {
    internal const val EARTH_RADIUS_METERS = 6371009.0

    /** Great-circle distance in metres between two points in degrees (haversine formula). */
    fun haversinMeters(lat1: Double, lon1: Double, lat2: Double, lon2: Double): Double {
        val dLat = Math.toRadians(lat2 - lat1)
        val dLon = Math.toRadians(lon2 - lon1)
        val h = sin(dLat / 2) * sin(dLat / 2) +
            cos(Math.toRadians(lat1)) * cos(Math.toRadians(lat2)) * sin(dLon / 2) * sin(dLon / 2)
        // Rounding can push h slightly above 1 for nearly opposite points, and asin would then
        // return NaN; min(1.0, h) caps it.
        return 2 * EARTH_RADIUS_METERS * asin(sqrt(min(1.0, h)))
    }
}
