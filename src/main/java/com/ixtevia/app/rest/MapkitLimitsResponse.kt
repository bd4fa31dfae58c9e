/*
 * Models a limits object with three optional counters, each holding a limit, a value and a reset
 * date string.
 */
package com.ixtevia.app.rest

data class MapkitLimitsResponse(
    val limits: Limits?,
) {
    data class Limits(
        val mapkit_dau: MapkitDau?,
        val mapkit_mau: MapkitMau?,
        val mapkit_total_daily: MapkitTotalDaily?,
    ) {
        /**
         * The three nested classes share one shape but stay separate types.
         */
        data class MapkitTotalDaily(val limit: Int?, val reset_date: String?, val value: Int?)
        data class MapkitDau(val limit: Int?, val reset_date: String?, val value: Int?)
        data class MapkitMau(val limit: Int?, val reset_date: String?, val value: Int?)
    }
}
