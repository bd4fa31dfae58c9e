/*
 * Gson maps a GeoJSON-style reply into this model: a root list of features, each pairing a
 * Geometry that holds position with a Properties object that holds one cell's network codes. Every
 * level is nullable, so each hop from features to coordinates or properties needs a null check.
 */
package com.ixtevia.app.rest

import com.google.gson.annotations.SerializedName

data class GetOpenCellResponse(
        @SerializedName("features")
        val features: List<Feature>?,
        @SerializedName("type")
        val type: String?) {
    data class Feature(
            @SerializedName("geometry")
            val geometry: Geometry?,
            @SerializedName("properties")
            val properties: Properties?,
            @SerializedName("type")
            val type: String?) {
        /**
         * The coordinates list has no length or order check here, so code must confirm it holds at
         * least two entries before indexing.
         */
        data class Geometry(
                @SerializedName("coordinates")
                val coordinates: List<Double>?,
                @SerializedName("type")
                val type: String?)

        /**
         * Unlike GetCellsResponse.Row, created and updated are Int here, while range and samples
         * remain String.
         */
        data class Properties(
                @SerializedName("area")
                val area: String?,
                @SerializedName("cell")
                val cell: String?,
                @SerializedName("created")
                val created: Int?,
                @SerializedName("mcc")
                val mcc: String?,
                @SerializedName("net")
                val net: String?,
                @SerializedName("radio")
                val radio: String?,
                @SerializedName("range")
                val range: String?,
                @SerializedName("samples")
                val samples: String?,
                @SerializedName("updated")
                val updated: Int?)
    }
}
