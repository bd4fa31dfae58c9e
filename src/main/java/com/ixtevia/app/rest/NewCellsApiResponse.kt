/*
 * Maps the JSON reply that lists new cells onto Kotlin classes through Gson: a top-level status,
 * count and items list, each item describing one cell, with its radio readings nested one level
 * deeper. SerializedName ties the snake_case JSON keys, such as operator_name, to the camelCase
 * properties. Every property is nullable, so an absent key leaves null instead of failing, and
 * readers must null-check each value. Nothing here checks that count matches the size of items.
 */
package com.ixtevia.app.rest

import com.google.gson.annotations.SerializedName

/**
 * Data class to match the JSON structure returned by the API with new cells
 */
data class NewCellsApiResponse(
    @SerializedName("status")
    val status: String?,

    @SerializedName("count")
    val count: Int?,

    @SerializedName("items")
    val items: List<NewCellItem>?
) {
    /**
     * One element of items. The created and updated values stay as raw strings and are not parsed
     * into times. The coverage value is a list of lists of doubles, taken as is with no check on
     * inner list length.
     */
    data class NewCellItem(
        @SerializedName("id")
        val id: Int?,

        @SerializedName("cell")
        val cell: String?,

        @SerializedName("created")
        val created: String?,

        @SerializedName("updated")
        val updated: String?,

        @SerializedName("lat")
        val lat: Double?,

        @SerializedName("lon")
        val lon: Double?,

        @SerializedName("mcc")
        val mcc: Int?,

        @SerializedName("mnc")
        val mnc: Int?,

        @SerializedName("area")
        val area: Int?,

        @SerializedName("operator_name")
        val operatorName: String?,

        @SerializedName("type")
        val type: String?,

        @SerializedName("power")
        val power: String?,

        @SerializedName("quality")
        val quality: Int?,

        @SerializedName("source")
        val source: String?,

        @SerializedName("cell_data")
        val cellData: CellData?,

        @SerializedName("coverage")
        val coverage: List<List<Double>>?
    ) {
        /**
         * Measurements under the cell_data key. Only ci and cid are Long, so those two can hold
         * values beyond the Int range. A number that does not fit an Int field makes Gson reject
         * the whole reply.
         */
        data class CellData(
            @SerializedName("rsrp")
            val rsrp: Int?,

            @SerializedName("rssi")
            val rssi: Int?,

            @SerializedName("rssnr")
            val rssnr: Int?,

            @SerializedName("rsrq")
            val rsrq: Int?,

            @SerializedName("x_rfcn")
            val xRfcn: Int?,

            @SerializedName("dbm")
            val dbm: Int?,

            @SerializedName("asu")
            val asu: Int?,

            @SerializedName("band")
            val band: Int?,

            @SerializedName("ci")
            val ci: Long?,

            @SerializedName("pci")
            val pci: Int?,

            @SerializedName("tac")
            val tac: Int?,

            @SerializedName("cid")
            val cid: Long?,

            @SerializedName("lac")
            val lac: Int?,

            @SerializedName("psc")
            val psc: Int?,

            @SerializedName("cgi")
            val cgi: String?,

            @SerializedName("ncc")
            val ncc: Int?,

            @SerializedName("bcc")
            val bcc: Int?,

            @SerializedName("bsic")
            val bsic: Int?,

            @SerializedName("ec_no")
            val ecNo: Int?,

            @SerializedName("ec_io")
            val ecIo: Int?,

            @SerializedName("cqi")
            val cqi: Int?,

            @SerializedName("dl")
            val dl: Double?,

            @SerializedName("ul")
            val ul: Double?,

            @SerializedName("bandwidth")
            val bandwidth: Int?
        )
    }
}
