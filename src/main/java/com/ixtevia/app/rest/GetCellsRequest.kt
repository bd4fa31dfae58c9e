/*
 * Sends two coordinate points under the JSON keys left and right.
 */
package com.ixtevia.app.rest

import com.google.gson.annotations.SerializedName

data class GetCellsRequest(
    @SerializedName("left")
    val left: LatLon,
    @SerializedName("right")
    val right: LatLon
) {
    /**
     * Both lat and lon are non-null doubles, so every point needs both values.
     */
    data class LatLon(
        @SerializedName("lat")
        val lat: Double,
        @SerializedName("lon")
        val lon: Double
    )
}
