/*
 * Formats a latitude/longitude pair as degrees, minutes and seconds, with a hemisphere letter for
 * each.
 */
package com.ixtevia.app.utils

import java.util.Locale
import kotlin.math.abs

object LocationConverter {

    /**
     * Latitude and longitude in degrees, minutes and seconds, for example
     * 55°45'21.0"N 37°37'03.6"E. A missing coordinate throws IllegalArgumentException.
     */
    fun getCoordinate(lat: Double?, lon: Double?): String =
        "${toDms(requireNotNull(lat), 'N', 'S')} ${toDms(requireNotNull(lon), 'E', 'W')}"

    private fun toDms(value: Double, positive: Char, negative: Char): String {
        // Rounds once to tenths of a second (36000 per degree), so seconds never show as 60.0. For
        // example, 37.6277 gives 1354597 tenths, which prints as 37°37'39.7".
        val tenths = Math.round(abs(value) * 36000)
        return String.format(
            Locale.US, "%d°%02d'%04.1f\"%c",
            tenths / 36000, tenths / 600 % 60, tenths % 600 / 10.0, if (value < 0) negative else positive
        )
    }
}
