/*
 * Gson maps a JSON reply into this model: a total count plus a list of rows, each describing one
 * cell by its network codes, position and text metadata. Every field is nullable, so a missing key
 * leaves null instead of failing the parse, and callers must null-check both the list and each
 * value.
 */
package com.ixtevia.app.rest

import com.google.gson.annotations.SerializedName

data class GetCellsResponse(
        @SerializedName("count")
        val count: Int?,
        @SerializedName("rows")
        val rows: List<Row>?) {
    /**
     * Only cell, lat, lon, mcc and net lack defaults, so Kotlin code building a Row must pass
     * those five. Values that look numeric, such as averageSignal, range and samples, are kept as
     * String.
     */
    data class Row(
            @SerializedName("area")
            val area: String? = null,
            @SerializedName("averageSignal")
            val averageSignal: String? = null,
            @SerializedName("cell")
            val cell: String?,
            @SerializedName("changeable")
            val changeable: String? = null,
            @SerializedName("created")
            val created: String? = null,
            @SerializedName("createdAt")
            val createdAt: String? = null,
            @SerializedName("id")
            val id: Int? = null,
            @SerializedName("lat")
            val lat: Double?,
            @SerializedName("lon")
            val lon: Double?,
            @SerializedName("mcc")
            val mcc: String?,
            @SerializedName("net")
            val net: String?,
            @SerializedName("period")
            val period: String? = null,
            @SerializedName("radio")
            val radio: String? = null,
            @SerializedName("range")
            val range: String? = null,
            @SerializedName("samples")
            val samples: String? = null,
            @SerializedName("unit")
            val unit: String? = null,
            @SerializedName("updated")
            val updated: String? = null,
            @SerializedName("updatedAt")
            val updatedAt: String? = null)
}
